/*
 * Stand-in for the maker's http library (com.brabevel.yyhttplibrary, not served by any registry).
 * The app only initialises it: it keeps the context, version and device id it is given.
 */
package com.brabevel.yyhttplibrary.Core;

import android.content.Context;

public class YYHttpSDK {
    private static final YYHttpSDK sInstance = new YYHttpSDK();
    private Context mContext;
    private String mVersion;
    private String mImei;

    public static YYHttpSDK getInstance() {
        return sInstance;
    }

    public void init(Context context, String version, String imei) {
        mContext = context;
        mVersion = version;
        mImei = imei;
    }
}
