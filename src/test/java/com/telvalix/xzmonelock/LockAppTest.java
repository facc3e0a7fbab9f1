/*
 * Robolectric feature tests for the lock app, one feature per test, driven from the launcher
 * activity through clicks, touches, dialogs and started intents. Checks read saved settings
 * through `DataUtil`, on-screen text, the intents the app started, and the views `windows()`
 * reports. Permissions, device admin, overlay rights and the accessibility service are granted
 * through Robolectric shadows partway through each test, so the same button can be checked with
 * the permission missing and then present. `tearDown` clears the app's singletons after every
 * test.
 */
package com.telvalix.xzmonelock;

import static com.telvalix.xzmonelock.LockStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.brabevel.drawsdklibrary.SDK.ColorImageViewSDK;
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.telvalix.xzmonelock.AD.*;
import com.telvalix.xzmonelock.Activity.*;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;
import com.telvalix.xzmonelock.LockAsSDK.LockAccessibility;
import com.telvalix.xzmonelock.Util.*;

import java.lang.reflect.Method;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

/** One test per feature of the lock app, from the launcher through the app's own views and events. */
@RunWith(RobolectricTestRunner.class)
public class LockAppTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AdminReceiver.class);
    private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

    @After
    public void tearDown() {
        // The float button, the colour dialog, the alarm timer and the EventBus registration
        // belong to process-wide singletons. Clearing them stops one test's windows, subscription
        // or timer from carrying into the next.
        EventBus.getDefault().unregister(app);
        FloatButtomUtils.getInstance().hide();
        PowerColorDialogViewSDK.getInstance().hide();
        AlarmUtil.cancelTimer();
    }

    private static LockMainActivity start() throws Exception {
        return (LockMainActivity) launch();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void bar(Activity activity, int child) {
        ((ViewGroup) activity.findViewById(R.id.id_title_bar)).getChildAt(child).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next activity intent the app started, or null when none is left. Each call
     * consumes one intent.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and each event is followed by an idle so its
        // handlers have run before the next one.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void launcherOpensMainScreenWithItsStates() throws Exception {
        TimeBeanSqlUtil.getInstance().add("08:00:00", true);
        DataUtil.setLockType(app, 1);
        LockMainActivity main = start();
        assertEquals("电源管理器锁屏", text(main, R.id.id_power_value));
        assertEquals("已关闭", text(main, R.id.id_float_value));
        assertEquals("已关闭", text(main, R.id.id_double_value));
        assertEquals("已设置1个定时", text(main, R.id.id_time_value));
        assertEquals("当前版本：V1.0.3", text(main, R.id.id_version));
    }

    @Test
    public void releaseBuildWithoutTheTelvalixSignatureExits() {
        // `System.exit` in the activity turns into an exception carrying its status, so the test
        // survives the exit and can check it. The empty `checkPermission` lets every other
        // permission check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            Robolectric.buildActivity(LockMainActivity.class).setup();
            fail("a release build without the signature must exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The manager is removed in every case, so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void lockButtonLocksByLockType() throws Exception {
        LockMainActivity main = start();
        click(main, R.id.bt_lock);
        click(main, R.id.bt_lock);
        // With the default lock type, a lock press shows one window, and a second press does not
        // add another.
        assertEquals(1, windows().size());

        DataUtil.setLockType(app, 1);
        PowerColorDialogViewSDK.getInstance().hide();
        click(main, R.id.bt_lock);
        // With type 1 and no active device admin, nothing is shown. Instead the app starts a
        // helper activity, which finishes on create, followed by the system request to add the
        // admin.
        assertEquals(0, windows().size());
        Intent ask = next();
        assertEquals(LockOpenPowerIntentActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LockOpenPowerIntentActivity.class, ask).create().get().isFinishing());
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, next().getAction());
        shadowOf(dpm).setActiveAdmin(admin);
        click(main, R.id.bt_lock);
        // Once the admin is active, the same press locks the device.
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());

        DataUtil.setLockType(app, 2);
        click(main, R.id.bt_lock);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next().getAction());
        ServiceController<LockAccessibility> service = Robolectric.buildService(LockAccessibility.class).create();
        // The connect callback is called by reflection, because building the service alone does
        // not run it. Only a connected service can perform the global lock action.
        Method connected = LockAccessibility.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service.get());
        click(main, R.id.bt_lock);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service.get()).getGlobalActionsPerformed());
        // With the service connected, locking starts no further activity.
        assertNull(next());
        service.destroy();
    }

    @Test
    public void lockMethodIsSavedAndMarked() throws Exception {
        click(start(), R.id.bt_power);
        LockPowerActivity power = Robolectric.buildActivity(LockPowerActivity.class, next()).setup().get();
        // The dialog option is marked when the screen first opens.
        assertEquals(View.VISIBLE, power.findViewById(R.id.bt_dialog_chose).getVisibility());
        // Picking the power option saves lock type 1. Picking the accessibility option then moves
        // the mark, and the main screen's label follows the last choice.
        click(power, R.id.bt_power_layout);
        assertEquals(1, DataUtil.getLockType(app));
        assertEquals(View.VISIBLE, power.findViewById(R.id.bt_power_chose).getVisibility());
        click(power, R.id.bt_as_layout);
        assertEquals(View.VISIBLE, power.findViewById(R.id.bt_as_chose).getVisibility());
        assertEquals("无障碍锁屏", text(start(), R.id.id_power_value));
    }

    @Test
    public void doubleTapDesktop() throws Exception {
        LockMainActivity main = start();
        click(main, R.id.bt_double);
        // Without the storage and wallpaper permissions, the first press goes to the permission
        // screen.
        assertEquals("com.brabevel.yypermissionlibrary.SDK.PerActivity", next().getComponent().getClassName());
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.SET_WALLPAPER_COMPONENT");
        click(main, R.id.bt_double);
        Intent chooser = next();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName wallpaper = new ComponentName(app, LiveWallpaperService.class);
        // With the permissions, the press opens the live-wallpaper chooser preset to the app's own
        // wallpaper service.
        assertEquals(wallpaper, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        WallpaperManager.getInstance(app).setWallpaperComponent(wallpaper);
        main = start();
        assertEquals("已开启", text(main, R.id.id_double_value));
        click(main, R.id.bt_double);
        // While that wallpaper is set, the main screen shows on, and pressing the button switches
        // the label to off.
        assertEquals("已关闭", text(main, R.id.id_double_value));

        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(null);
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // One tap on the wallpaper shows nothing.
        assertEquals(0, windows().size());
        // A second down 150 ms after the first counts as a double tap and shows one window.
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        idle();
        assertEquals(1, windows().size());
    }

    @Test
    public void floatButtonTogglesLocksAndMoves() throws Exception {
        LockMainActivity main = start();
        click(main, R.id.bt_float);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        // Without overlay rights, the press only opens the overlay settings and leaves the setting
        // off.
        assertFalse(DataUtil.getFloatLock(app));

        ShadowSettings.setCanDrawOverlays(true);
        click(main, R.id.bt_float);
        assertTrue(DataUtil.getFloatLock(app));
        assertEquals("已开启", text(main, R.id.id_float_value));
        View button = windows().get(0);
        int x = DataUtil.getLocationX(app), y = DataUtil.getLocationY(app);
        touch(button, MotionEvent.ACTION_DOWN, 100, 100);
        touch(button, MotionEvent.ACTION_MOVE, 160, 40);
        touch(button, MotionEvent.ACTION_UP, 160, 40);
        // A drag from (100, 100) to (160, 40) moves the saved position by +60 in x and -60 in y.
        assertEquals(x + 60, DataUtil.getLocationX(app));
        assertEquals(y - 60, DataUtil.getLocationY(app));
        assertEquals(1, windows().size());
        tap(button);
        // A tap on the float button opens a second window and vibrates.
        assertEquals(2, windows().size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        PowerColorDialogViewSDK.getInstance().hide();
        start();
        // Starting the main screen again brings back just the float button, and turning the
        // setting off removes it.
        assertEquals(1, windows().size());
        click(main, R.id.bt_float);
        assertEquals("已关闭", text(main, R.id.id_float_value));
        assertEquals(0, windows().size());
    }

    @Test
    public void floatSettingsApplyAtOnceAndAreSaved() throws Exception {
        LockMainActivity main = start();
        bar(main, 2);
        Intent open = next();
        // Without overlay rights, the settings screen finishes at once and asks for them. The same
        // intent is reused once the rights are granted.
        assertTrue(Robolectric.buildActivity(LockSettingActivity.class, open).setup().get().isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        LockSettingActivity setting = Robolectric.buildActivity(LockSettingActivity.class, open).setup().get();
        View button = windows().get(0);
        ((SeekBar) setting.findViewById(R.id.id_seekbar_alpha)).setProgress(40);
        ((SeekBar) setting.findViewById(R.id.id_seekbar_width)).setProgress(80);
        assertEquals(40, DataUtil.getLockFloatAlpha(app));
        // Alpha progress 40 becomes a saved 40 and a view alpha of 0.4, applied straight away.
        assertEquals(0.4f, button.getAlpha(), 0.001f);
        assertEquals(80, DataUtil.getLockFloatWidth(app));
        // Width progress 80 is expected to give a width of 100 dp, converted to pixels with
        // rounding.
        assertEquals((int) (100 * app.getResources().getDisplayMetrics().density + 0.5f), button.getLayoutParams().width);
        ((ViewGroup) setting.findViewById(R.id.id_vibrary_layout)).getChildAt(1).performClick();
        assertFalse(DataUtil.getLockVibrary(app));
        tap(button);
        assertEquals(2, windows().size());
        // With vibration switched off, a tap still opens the second window but does not vibrate.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        PowerColorDialogViewSDK.getInstance().hide();
        bar(setting, 0);
        // Leaving through the title bar's back item removes the preview button.
        assertEquals(0, windows().size());
        // leaving with the system back key hides the preview button too
        ActivityController<LockSettingActivity> back = Robolectric.buildActivity(LockSettingActivity.class, open).setup();
        assertEquals(1, windows().size());
        back.get().onBackPressed();
        back.pause().stop().destroy();
        assertEquals(0, windows().size());
    }

    @Test
    public void timedLockAddsSwitchesAndDeletesTimes() throws Exception {
        LockMainActivity main = start();
        click(main, R.id.bt_time);
        // Without overlay rights, the timer screen is refused with a toast and the overlay
        // settings page.
        assertEquals("请先打开悬浮窗权限!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        click(main, R.id.bt_time);
        LockTimeActivity time = Robolectric.buildActivity(LockTimeActivity.class, next()).setup().get();
        bar(time, 2);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 07:05 and confirming adds one list entry and turns the timed-lock flag on.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ListView list = time.findViewById(R.id.id_listview);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("07:05", ((TextView) item.findViewById(R.id.id_time)).getText().toString());
        assertTrue(DataUtil.getTimeLock(app));
        item.findViewById(R.id.id_switch).performClick();
        assertFalse(TimeBeanSqlUtil.getInstance().searchAll().get(0).getEnable());
        // Switching the only entry off clears the flag. The main screen still counts the disabled
        // entry as one timer.
        assertFalse(DataUtil.getTimeLock(app));
        assertEquals("已设置1个定时", text(start(), R.id.id_time_value));

        list.getAdapter().getView(0, null, list).findViewById(R.id.id_delete).performClick();
        // Deleting needs the confirm dialog's OK button, and the empty view is shown once the list
        // is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, time.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void drawerPagesUninstallExitUpdateAndFeedback() throws Exception {
        LockMainActivity main = start();
        click(main, R.id.id_private);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
        assertEquals(ADSDK.HOST + "/private.html", shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());

        shadowOf(dpm).setActiveAdmin(admin);
        click(main, R.id.id_uninstall);
        // Uninstalling first removes the device admin, then requests removal of the package.
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("package:com.telvalix.xzmonelock", next().getDataString());

        click(main, R.id.id_bt_update);
        assertEquals("market://details?id=com.telvalix.xzmonelock", next().getDataString());

        click(main, R.id.id_bt_quetion);
        Intent mail = next();
        assertEquals("一键锁屏-意见反馈 V1.0.3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("手机品牌：" + Build.BRAND + "\n手机型号：" + Build.MODEL));
        // From here on, intents only resolve to registered activities, so with no mail app
        // registered, feedback shows a toast instead.
        shadowOf(app).checkActivities(true);
        click(main, R.id.id_bt_quetion);
        assertEquals("没有找到邮件应用", ShadowToast.getTextOfLatestToast());

        click(main, R.id.id_bt_exit);
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("您是否要退出APP?", ((TextView) sure.findViewById(R.id.tv_content)).getText().toString());
        sure.findViewById(R.id.tv_cancel).performClick();
        // Cancelling the exit dialog leaves the main screen open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void versionLongPressOpensDeveloperPage() throws Exception {
        assertTrue(start().findViewById(R.id.id_version).performLongClick());
        onelockDevActivity001 dev = Robolectric.buildActivity(onelockDevActivity001.class, next()).setup().get();
        click(dev, R.id.bt_dev_draw);
        assertEquals("com.brabevel.drawsdklibrary.Activity.DrawActivity", next().getComponent().getClassName());
        Bitmap drawn = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The SDK's static listeners are called directly, standing in for what the draw and colour
        // screens would report.
        DrawViewSDK.mOnBitmapListener.result(true, drawn);
        assertSame(drawn, ((BitmapDrawable) ((ImageView) dev.findViewById(R.id.id_dev_img)).getDrawable()).getBitmap());
        assertEquals("已保存：40x30", ShadowToast.getTextOfLatestToast());
        click(dev, R.id.bt_dev_color);
        assertEquals("com.brabevel.drawsdklibrary.Activity.ColorImageActivity", next().getComponent().getClassName());
        // The colour screen is handed the same picture the draw listener just delivered.
        assertSame(drawn, ColorImageViewSDK.mBitmap);
        ColorImageViewSDK.mOnBitmapListener.result(false, null);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());

        // PDF SDK: the drawn picture becomes a PDF, and the PDF becomes pictures again
        click(dev, R.id.bt_dev_img_pdf);
        // Waits up to 200 × 20 ms for the toast that reports the PDF path, because conversion runs
        // in the background.
        for (int i = 0; i < 200 && !ShadowToast.getTextOfLatestToast().startsWith("PDF："); i++) {
            Thread.sleep(20);
            idle();
        }
        click(dev, R.id.bt_dev_pdf_png);
        for (int i = 0; i < 200 && !"共1张".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        // After going to PDF and back, the picture shown still has the 40-pixel width it had.
        assertEquals(40, ((BitmapDrawable) ((ImageView) dev.findViewById(R.id.id_dev_img)).getDrawable()).getBitmap().getWidth());

        // scan SDK: the picture is filtered (turned) and the result shown; with no path the crop screen asks for one
        click(dev, R.id.bt_dev_filter);
        Activity filter = Robolectric.buildActivity(org.opencv.scan.SDK.FilterImgOneActivity.class, next()).setup().get();
        click(filter, org.opencv.R.id.bt_rotate);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        click(filter, org.opencv.R.id.bt_save);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Rotating once turns the 40×30 picture into one 30 pixels wide, and the saved result is
        // shown on the developer page.
        assertEquals(30, ((BitmapDrawable) ((ImageView) dev.findViewById(R.id.id_dev_img)).getDrawable()).getBitmap().getWidth());
        click(dev, R.id.bt_dev_correct);
        assertEquals("org.opencv.scan.SDK.ChoseImgActivity", next().getComponent().getClassName());
    }
}
