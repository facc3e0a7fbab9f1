/*
 * An Application subclass that sets up global state in onCreate and keeps a static context,
 * instance and screen size for the rest of the code. onCreate registers itself on EventBus, hooks
 * screen events and system-dialog broadcasts so they hide PowerColorDialogViewSDK, and initialises
 * the SDKs, database helper, HTTP client and then ADSDK. It also starts the timer alarm when
 * DataUtil.getTimeLock is true. Its subscriber turns each StartLockBean, such as the one the
 * wallpaper's double tap posts, into a PowerAdmin lock call.
 */
package com.telvalix.xzmonelock.AD;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.brabevel.yyhttplibrary.Core.YYHttpSDK;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;
import com.telvalix.xzmonelock.Util.AlarmUtil;
import com.telvalix.xzmonelock.Util.DataUtil;
import com.telvalix.xzmonelock.Util.PhoneUtil;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApp extends Application {
    private static final String TAG = "MyApp";
    /**
     * Set at the start of onCreate; getContext returns null before then.
     */
    private static Context mContext;
    private static MyApp instance;
    /**
     * Guards the one-time YYPerUtils and YYSDK setup; the rest of startInit runs on every call.
     */
    private boolean mHasSet;
    /**
     * Filled by addActivity and read only by exit, which finishes each recorded activity.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static final String mOpenCvLibrary = "opencv_java3";

    static {
        // Loads the native library when the class loads, before onCreate runs; if the library is
        // missing, the class fails to load and the app does not start.
        System.loadLibrary(mOpenCvLibrary);
    }

    private HomeWatcherReceiver mHomeWatcherReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        // Registration is needed for the StartLockBean subscriber at the end of this class.
        EventBus.getDefault().register(this);
        // Must run after mContext is set, because setListnerEvent and startInit call getContext().
        setListnerEvent();
        startListenerHome();
        startInit();
        initAD();
        // Starts the timer alarm on each app start, but only when DataUtil.getTimeLock is true.
        if (DataUtil.getTimeLock(this)) AlarmUtil.startTimerAlarm();

    }

    public void startListenerHome() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("com.telvalix.xzmonelock.lockscreen");
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the Application, so it stays active for the life of the process.
        registerReceiver(mHomeWatcherReceiver, homeFilter);
    }

    private class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_HOME_RECENT = "recentapps";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action.equals("com.jiechang.xjconekeylockpro.lockscreen")) {
            } else if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // reason names why the system dialogs were closed; an absent or empty reason
                // returns early.
                final String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.isEmpty(reason)) {
                    return;
                }
                // Home key and recent apps both hide PowerColorDialogViewSDK; any other reason is
                // ignored.
                switch (reason) {
                    case SYSTEM_DIALOG_REASON_HOME_RECENT:
                    case SYSTEM_DIALOG_REASON_HOME_KEY:
                        if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, reason)) {//Home
                            PowerColorDialogViewSDK.getInstance().hide();
                        } else {//最近的任务列表
                            PowerColorDialogViewSDK.getInstance().hide();
                        }
                        break;
                }
            }
        }
    }

    private void setListnerEvent() {
        EvenSDK.getInstance().setOnScreenListener(getContext(), new EvenSDK.onScreenEventListener() {
            @Override
            public void onResult(EvenSDK.ScreenType screenType) {
                // Every screen event, whether on, off or unlocked, hides the same dialog.
                switch (screenType) {
                    case SCREEN_ON:
                        PowerColorDialogViewSDK.getInstance().hide();
                        break;
                    case SCREEN_OFF:
                        PowerColorDialogViewSDK.getInstance().hide();
                        break;
                    case UNLOCKED:
                        PowerColorDialogViewSDK.getInstance().hide();
                        break;
                }
            }
        });
    }


    public void startInit() {
        if (!mHasSet) {
            mHasSet = true;
            YYPerUtils.initContext(this);
            YYSDK.getInstance().init(this);
        }
        reslovePorvideFile();
        setWidthAndHeight();
        TimeBeanSqlUtil.getInstance().initDbHelp(this);
        // Hands ADSDK.nowCheckVersion and the IMEI from PhoneUtil to the HTTP SDK at start-up.
        YYHttpSDK.getInstance().init(getContext(), ADSDK.nowCheckVersion, PhoneUtil.getIMEI(getContext()));
    }

    public void initAD() {
        // ADSDK init errors are printed and swallowed so the app start continues.
        try {
            ADSDK.getInstance().init(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reslovePorvideFile() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static int mHeight;
    public static int mWidth;

    /**
     * Reads the default display's size once at start-up into the static mWidth and mHeight for
     * other code to use.
     */
    private void setWidthAndHeight() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mHeight = display.getHeight();
        mWidth = display.getWidth();
    }

    public static MyApp getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes each recorded activity, unregisters EvenSDK's receivers, then ends the process. The
     * catch also calls System.exit(0), so a failure still ends the process.
     */
    public void exit() {
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
            EvenSDK.getInstance().onDestory();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }
    }


    /**
     * Runs on the main thread for every StartLockBean posted to the default bus, whatever that
     * bean's value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartLockBean mStartLockBean) {
        PowerAdmin.getInstance().lock(getContext());
    }

}
