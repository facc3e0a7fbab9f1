/*
 * Stand-in for the maker's permission library (com.brabevel.yypermissionlibrary, not served by any registry).
 * Only the calls this project makes: a granted permission answers true at once; otherwise PerActivity shows
 * the reason (when there is one), really requests the permission and answers with the outcome.
 */
package com.brabevel.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class YYPerUtils {
    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /** 悬浮窗权限 */
    public static boolean hasOp() {
        return Settings.canDrawOverlays(mContext);
    }

    public static void openOp() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** 读取图片（壁纸）权限 */
    public static boolean hasImage() {
        return has(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void image(OnPerListener listener) {
        request(mContext, null, listener, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** 存储权限，先说明用途 */
    public static void sdThree(Activity activity, String reason, OnPerListener listener) {
        request(activity, reason, listener, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void sdMIThree(Activity activity, String reason, OnPerListener listener) {
        sdThree(activity, reason, listener);
    }

    /** 相机权限，先说明用途 */
    public static void cameraThree(Context context, String reason, OnPerListener listener) {
        request(context, reason, listener, Manifest.permission.CAMERA);
    }

    private static boolean has(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void request(Context context, String reason, OnPerListener listener, String... permissions) {
        if (has(context, permissions)) {
            listener.result(true, permissions[0]);
            return;
        }
        PerActivity.mOnPerListener = listener;
        Intent intent = new Intent(context, PerActivity.class);
        intent.putExtra("reason", reason);
        intent.putExtra("permissions", permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
