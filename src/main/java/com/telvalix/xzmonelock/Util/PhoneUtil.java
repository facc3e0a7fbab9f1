/*
 * Reads device and app identity strings: a device id with a fallback, the app's version name, and
 * the build brand and model.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvalix.xzmonelock.AD.MyApp;

public class PhoneUtil {

    /**
     * 设备号；读不到时用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            // getDeviceId throws a SecurityException without the phone-state permission. The
            // exception is logged and the ANDROID_ID fallback below is used.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; callers get an empty string when neither id is available.
        return imei == null ? "" : imei;
    }

    public static String getAPPVersion() {
        try {
            // Uses MyApp's context, so no caller context is needed. Any lookup failure yields an
            // empty string.
            Context context = MyApp.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
