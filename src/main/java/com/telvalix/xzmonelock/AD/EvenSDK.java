/*
 * A process-wide singleton that registers broadcast receivers for screen on, screen off, unlock
 * and connectivity changes, and turns each broadcast into a typed callback. Each setter builds a
 * new receiver, stores it together with the context it was given, and registers it there.
 * onDestory later unregisters both receivers through those stored fields. Call each setter only
 * once before onDestory, because a second call overwrites the stored receiver and context.
 */
package com.telvalix.xzmonelock.AD;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 屏幕亮灭、解锁以及网络变化的广播监听回调
 */

public class EvenSDK {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the receivers and contexts below.
     */
    private static final EvenSDK ourInstance = new EvenSDK();
    private BroadcastReceiver mScreenBroadcastReceiver;
    private BroadcastReceiver mNewWrokBroadcastReceiver;
    /**
     * Context the screen receiver was registered on; onDestory uses it both as the unregister
     * target and as proof that registration happened.
     */
    private Context mContextScreen;
    /**
     * Same role as mContextScreen, for the network receiver; the receiver also uses it to reach
     * WifiManager.
     */
    private Context mContextNetWork;

    public static EvenSDK getInstance() {
        return ourInstance;
    }


    /**
     * Registers one receiver for three actions. A null listener is accepted: broadcasts still
     * arrive but are ignored.
     */
    public void setOnScreenListener(Context context, final onScreenEventListener onScreenEventListener) {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);//亮屏
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);//熄屏
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);//解锁
        mContextScreen = context;
        mScreenBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the three filtered actions reach this switch, and each maps to one
                // ScreenType.
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                        if (onScreenEventListener != null) {
                            onScreenEventListener.onResult(ScreenType.SCREEN_OFF);
                        }
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        if (onScreenEventListener != null) {
                            onScreenEventListener.onResult(ScreenType.SCREEN_ON);
                        }
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        if (onScreenEventListener != null) {
                            onScreenEventListener.onResult(ScreenType.UNLOCKED);
                        }
                        break;
                }

            }
        };
        // Registered on the given context, so it stays active until onDestory unregisters it.
        mContextScreen.registerReceiver(mScreenBroadcastReceiver, screenFilter);
    }


    //网络监听
    public void setOnNetWorkListener(Context context, final onNetWorkEventListener onNetWorkEventListener) {
        IntentFilter intentFilteNetWork = new IntentFilter();
        intentFilteNetWork.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mContextNetWork = context;

        // Runs on every connectivity broadcast and rechecks both network types instead of reading
        // the intent's extras.
        mNewWrokBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Uses the older per-type NetworkInfo API; a null mobile info, as on a device
                // without mobile data, counts as disconnected.
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Reports a disconnect only when neither network is connected. Otherwise Wi-Fi and
                // mobile are reported separately, so with both up the listener gets two calls,
                // Wi-Fi first and then data.
                if ((mobNetInfo == null || !mobNetInfo.isConnected()) && !wifiNetInfo.isConnected()) {
                    if (onNetWorkEventListener != null) {
                        onNetWorkEventListener.onResult(NetworkType.NETWORK_DISCONNECT, "");
                    }
                } else {
                    if (wifiNetInfo.isConnected()) {
                        if (onNetWorkEventListener != null) {
                            // Reaches WifiManager through the stored mContextNetWork rather than
                            // the broadcast's context.
                            WifiManager wifiMgr = (WifiManager) mContextNetWork.getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                            String ssidName = wifiInfo.getSSID();
                            // getSSID wraps the name in double quotes, so "\"Home\"" becomes
                            // "Home" after the quotes are removed and the spaces are trimmed.
                            ssidName = ssidName.replace("\"", "").trim();
                            onNetWorkEventListener.onResult(NetworkType.NETWORK_WIFI, ssidName);
                        }
                    }
                    if (mobNetInfo != null && mobNetInfo.isConnected()) {
                        if (onNetWorkEventListener != null) {
                            onNetWorkEventListener.onResult(NetworkType.NETWORK_DATA, "");
                        }
                    }
                }
            }
        };
        mContextNetWork.registerReceiver(mNewWrokBroadcastReceiver, intentFilteNetWork);
    }

    //网络事件的类型
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_DATA,
        NETWORK_DISCONNECT
    }


    public interface onScreenEventListener {
        void onResult(ScreenType screenType);
    }

    public interface onNetWorkEventListener {
        /**
         * name holds the SSID for NETWORK_WIFI and an empty string for the other two types.
         */
        void onResult(NetworkType networkType, String name);
    }

    //屏幕事件的类型
    public enum ScreenType {
        SCREEN_ON,
        SCREEN_OFF,
        UNLOCKED
    }

    /**
     * Each receiver is unregistered only if its setter ran. Any exception is caught and printed,
     * which skips the remaining steps; for example, a second onDestory call throws on the first
     * repeated unregister.
     */
    public void onDestory() {
        try {
            EventBus.getDefault().unregister(this);
            if (mContextScreen != null) {
                mContextScreen.unregisterReceiver(mScreenBroadcastReceiver);
            }
            if (mContextNetWork != null) {
                mContextNetWork.unregisterReceiver(mNewWrokBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
