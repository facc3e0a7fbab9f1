/*
 * Accessibility service that publishes itself through a static instance. The instance is set when
 * the system connects the service and cleared on interrupt or destroy, so callers of getInstance
 * must handle null. performAction maps each ActionType to one global action. On creation it reads
 * the accessibility labels of the system UI back, home and recent buttons from that package's
 * string resources. It also finds nodes by view id and returns the stored package and activity
 * names, giving an empty string rather than null.
 */
package com.telvalix.xzmonelock.LockAsSDK;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public class LockAccessibility extends AccessibilityService {
    /**
     * Non-null only between onServiceConnected and onInterrupt or onDestroy.
     */
    private static LockAccessibility instance;
    private static final String TAG = "LockAccessibility";
    /**
     * Labels read from the system UI package in onCreate; empty when the lookup fails.
     */
    private String backKey;
    private String homeKey;
    private String recentKey;
    private String mClickText;
    private String mNowPackName;
    private String mNowActivityName;
    private long mLastActivityTime;
    // 手势执行结果
    private boolean mResult;

    public static LockAccessibility getInstance(){
        return instance;
    }
    /**
     * ActionHome：Home键
     * ActionBack：返回键
     * ActionRecent:菜单键
     * ActionNotic:下拉通知栏
     * ActionQuickSetting:快速设置
     * ActionLongPressPower:长按电源键，弹出关机和重启菜单
     * ActionDoubleWindow:分屏切换
     * ActionLockScreen:锁屏
     * ActionShortCut:快速截屏功能
     */
    public enum ActionType{
        ActionBack,
        ActionHome,
        ActionRecent,
        ActionNotic,
        ActionQuickSetting,
        ActionLongPressPower,
        ActionDoubleWindow,
        ActionLockScreen,
        ActionShortCut
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Each lookup falls back to the empty default if the system UI package or the named string
        // cannot be found.
        backKey = getVitualNavigationKey(this, "accessibility_back", "com.android.systemui", "");
        homeKey = getVitualNavigationKey(this,"accessibility_home", "com.android.systemui", "");
        recentKey = getVitualNavigationKey(this,"accessibility_recent", "com.android.systemui", "");
    }

    /**
     * Do not call this method.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // getInstance only returns this service once the system has connected it.
        instance = this;

    }

    /**
     * An unknown component gives null instead of an exception.
     */
    private ActivityInfo tryGetActivity(ComponentName componentName) {
        try {
            Log.i("younchen", "get appInfo:" + componentName.getPackageName());
            return getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {
        // Clearing the instance on interrupt stops other code from driving an interrupted service.
        instance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
    /**
     * Loads the resources of another package, turns the resource name into a string id with
     * getIdentifier, and returns that string. A missing package, or a name that resolves to id 0
     * so that getString throws NotFoundException, returns defValue.
     */
    public static String getVitualNavigationKey(Context context, String key, String pkg,
                                                String defValue) {
        // 获取resources对应的包名
        Resources packageResources = null;
        try {
            packageResources = context.getPackageManager().getResourcesForApplication(pkg);
            return packageResources.getString(packageResources.getIdentifier(key, "string", pkg));
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
        }
        return defValue;
    }

    /**
     * 执行指定操作
     *
     * @param actionType
     */
    public boolean performAction(ActionType actionType) {
        // Each constant maps to exactly one performGlobalAction call, and the method returns
        // whatever the system reports for it.
        switch (actionType) {
            case ActionBack:
                return performGlobalAction(GLOBAL_ACTION_BACK);
            case ActionHome:
                return performGlobalAction(GLOBAL_ACTION_HOME);
            case ActionRecent:
                return performGlobalAction(GLOBAL_ACTION_RECENTS);
            case ActionNotic:
                return performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
            case ActionQuickSetting:
                return performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            case ActionLongPressPower:
                return performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
            case ActionDoubleWindow:
                return performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
            case ActionLockScreen:
                return performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            case ActionShortCut:
                return performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
        }
        // Reached only when no case matches.
        return false;
    }
    /**
     * Dispatches the gesture and then blocks the calling thread in Looper.loop until a callback
     * calls quitLoop. The method then returns the mResult stored by that callback. The calling
     * thread needs a prepared Looper, which setLoopPrepare provides. quitLoop stops
     * Looper.myLooper(), so the loop ends only when the callbacks run on that same looping thread
     * through the given handler.
     */
    private boolean gestureMethod(GestureDescription description, Handler handler){
        GestureResultCallback callback = new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                quitLoop(true);
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                quitLoop(false);
            }
        };
        try {
            // Any throwable from dispatching is swallowed, and the loop starts anyway.
            dispatchGesture(description, callback, handler);
        } catch (Throwable e) {
        }
        Looper.loop();
        return mResult;

    }
    /**
     * 设置looper准备
     */
    private void setLoopPrepare() {
        // Resetting mResult means a cancelled gesture, or one with no recorded result, reads as
        // false.
        mResult = false;
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    /**
     * 强制结束loop循环
     *
     * @param result
     */
    private void quitLoop(boolean result) {
        // The result is stored before quitting so that gestureMethod reads it once Looper.loop
        // returns.
        mResult = result;
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * 跟绝view id去获取View
     *
     * @param id
     * @return
     */
    public List<AccessibilityNodeInfo> findViewByID(String id) {
        // Gives null when there is no active window root, for example while no window has focus.
        AccessibilityNodeInfo info = getRootInActiveWindow();
        if (info == null) {
            return null;
        }
        return info.findAccessibilityNodeInfosByViewId(id);
    }

    /**
     * 根据RootView去查找对应id的View
     *
     * @param id
     * @param accessibilityNodeInfo
     * @return
     */
    public List<AccessibilityNodeInfo> findItemViewByID(String id, AccessibilityNodeInfo accessibilityNodeInfo) {
        // A null root gives null rather than an empty list, matching findViewByID.
        if (null == accessibilityNodeInfo) {
            return null;
        }
        return accessibilityNodeInfo.findAccessibilityNodeInfosByViewId(id);
    }
    /**
     * Null and empty both become an empty string, so callers never get null.
     */
    public String findPackName() {
        if(TextUtils.isEmpty(mNowPackName))
            return "";
        else
            return mNowPackName;
    }
    public String findActivityName() {
        if(TextUtils.isEmpty(mNowActivityName))
            return "";
        else
            return mNowActivityName;
    }
}
