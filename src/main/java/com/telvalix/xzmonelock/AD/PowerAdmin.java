/*
 * Locks the screen in the way chosen by DataUtil.getLockType, and sets up or removes what each way
 * needs. Type 1 uses the device policy manager; if AdminReceiver is not active, it sends the user
 * to a permission screen instead. Any value other than 0 or 1 takes the accessibility path, which
 * opens the accessibility settings when no LockAccessibility instance exists. Every launch goes
 * through start, which adds FLAG_ACTIVITY_NEW_TASK for non-activity contexts and only logs
 * failures.
 */
package com.telvalix.xzmonelock.AD;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.telvalix.xzmonelock.Activity.LockOpenPowerIntentActivity;
import com.telvalix.xzmonelock.LockAsSDK.LockAccessibility;
import com.telvalix.xzmonelock.Util.DataUtil;

/**
 * 锁屏：0 软件锁屏，1 设备管理器锁屏，2 无障碍锁屏
 */
public class PowerAdmin {
    private static final PowerAdmin ourInstance = new PowerAdmin();

    public static PowerAdmin getInstance() {
        return ourInstance;
    }

    private PowerAdmin() {
    }

    public void lock(Context context) {
        switch (DataUtil.getLockType(context)) {
            case 0:
                // Type 0 covers the screen with the black overlay rather than turning the display
                // off.
                PowerColorDialogViewSDK.getInstance().show();
                break;
            case 1:
                DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                // lockNow works only while this app is an active device admin. Otherwise the user
                // is taken to the screen that asks for that permission.
                if (manager.isAdminActive(new ComponentName(context, AdminReceiver.class))) {
                    manager.lockNow();
                } else {
                    start(context, new Intent(context, LockOpenPowerIntentActivity.class));
                }
                break;
            default:
                // A null instance means the accessibility service is not running, so the user is
                // sent to the system settings to turn it on.
                if (LockAccessibility.getInstance() != null) {
                    LockAccessibility.getInstance().performAction(LockAccessibility.ActionType.ActionLockScreen);
                } else {
                    start(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }
                break;
        }
    }

    /**
     * 申请设备管理器权限
     */
    public void openPower(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, AdminReceiver.class));
        // This text is shown to the user on the system's admin activation screen.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "开启设备管理器后才能一键锁屏");
        start(activity, intent);
    }

    /**
     * 先取消设备管理器权限，再卸载
     */
    public void uninstall(Activity activity) {
        // An active device admin app cannot be uninstalled, so the admin role is dropped first. A
        // failure here is only logged, and the uninstall prompt still opens.
        try {
            DevicePolicyManager manager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            manager.removeActiveAdmin(new ComponentName(activity, AdminReceiver.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        start(activity, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName())));
    }

    private void start(Context context, Intent intent) {
        try {
            // Starting an activity from a non-activity context, such as a service or the
            // application, requires a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
