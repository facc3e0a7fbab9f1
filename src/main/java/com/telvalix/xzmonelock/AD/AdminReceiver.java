package com.telvalix.xzmonelock.AD;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理权限接收器，用于实现上锁和锁屏
 */

public class AdminReceiver extends DeviceAdminReceiver {
}
