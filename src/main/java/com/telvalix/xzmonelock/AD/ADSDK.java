/*
 * Keeps app-wide values: the version name, HOST read from a system property, and the mIsGDT flag.
 * showAD displays nothing and reports false to its listener at once, so callers carry on without
 * waiting.
 */
package com.telvalix.xzmonelock.AD;

import android.app.Activity;
import android.app.Application;

import com.telvalix.xzmonelock.BuildConfig;
import com.telvalix.xzmonelock.Util.DataUtil;

/**
 * 广告与服务地址。
 * 不接入任何广告网络：showAD 是一个简单的替身，不展示广告，立即回调。
 * HOST 为服务协议/隐私政策页面的地址，由系统属性 onelock.host 设置（默认是一个占位地址）。
 */
public class ADSDK {
    public static String nowCheckVersion = BuildConfig.VERSION_NAME;
    public static String HOST = System.getProperty("onelock.host", "https://onelock.example.com");
    public static boolean mIsGDT;

    private static final ADSDK ourInstance = new ADSDK();

    public static ADSDK getInstance() {
        return ourInstance;
    }

    private ADSDK() {
    }

    public void init(Application application) {
        // Until this runs, mIsGDT keeps its default of false.
        mIsGDT = DataUtil.getGDT(application);
    }

    public void showAD(Activity activity, boolean isVideo, OnADFinishListener onADFinishListener) {
        if (onADFinishListener != null) {
            onADFinishListener.result(false);
        }
    }

    public interface OnADFinishListener {
        void result(boolean isSuccess);
    }
}
