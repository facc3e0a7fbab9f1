/*
 * Checks whether the app may draw overlays, write system settings and post notifications, and
 * opens the overlay permission screen for this package. The overlay and settings checks use the
 * public Settings APIs on API 23 and above. The older overlay check and the notification check
 * call hidden AppOpsManager methods and fields through reflection, and treat any reflection
 * failure as not granted.
 */
package com.telvalix.xzmonelock.Util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.telvalix.xzmonelock.AD.MyApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CheckUtil {
    /**
     * Names of hidden AppOpsManager members that checkNotic looks up by reflection.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 判断应用是否有悬浮窗权限
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkOp(Context context) {
        // On M and above the public canDrawOverlays call gives the answer directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        //低于19，默认允许
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // If the AppOpsManager service is missing, the check counts as allowed.
            if (manager == null)
                return true;
            try {
                // Reads the APP_OPS_SERVICE name from Context by reflection, then fetches the
                // service through a reflective getSystemService call.
                Class appOpsClass = Class.forName(Context.class.getName());
                Field field = appOpsClass.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                Object object = field.get(appOpsClass);
                if (!(object instanceof String)) {
                    return false;
                }
                String appOpsService = object.toString();
                Method getSystemService = appOpsClass.getMethod("getSystemService", String.class);
                Object appOpsManager = getSystemService.invoke(context, appOpsService);
                appOpsClass = Class.forName("android.app.AppOpsManager");
                // The hidden MODE_ALLOWED value is the mode that means granted.
                field = appOpsClass.getDeclaredField("MODE_ALLOWED");
                field.setAccessible(true);
                int value = field.getInt(appOpsClass);
                Method checkOp = appOpsClass.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // Calls hidden checkOp with the fixed op code, the calling uid and this package.
                // The permission counts as granted only when the returned mode equals
                // MODE_ALLOWED.
                int mode = (Integer) checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());

                if (mode == value) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any reflection or invocation failure counts as not granted.
                return false;
            }
        }
        return true;
    }
    //修改系统设置的权限
    public static boolean checkSystemSetting(Context context){
        // Below M this returns granted without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Checks with the application context from MyApp, not the context passed in.
        return Settings.System.canWrite(MyApp.getContext());
    }
    //通知栏权限判断
    public static boolean checkNotic(Context context){
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            // Looks up hidden checkOpNoThrow(int, int, String) and the static OP_POST_NOTIFICATION
            // field. The argument to get is ignored because the field is static.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Granted only when the returned mode equals AppOpsManager.MODE_ALLOWED; any failure
            // falls through to false.
            return ((Integer) checkOpNoThrowMethod.invoke(manager, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*启动系统悬浮窗权限设置页*/
    public static void gotoFloatPermissionSetting(Context context) {
        try {
            // The package URI opens the settings page for this app; if starting the activity
            // fails, the exception is caught and printed.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
