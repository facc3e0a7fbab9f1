/*
 * Exercises the lock app's behaviour under Robolectric: the timer alarm that raises the overlay
 * lock, broadcast handling for screen, home-key and network changes, the accessibility service's
 * global actions, the dialog helper, the permission row view, the overlay-permission check, the
 * torch toggle and the app-name lookup. The LockStart helpers idle and windows drive the main
 * looper and count overlay windows after each step. The shared seen list gathers callback output
 * in firing order, so a test can compare it with one expected list. tearDown unregisters the
 * application from EventBus, hides the soft-lock overlay and cancels the timer, so no window or
 * alarm carries over to the next test.
 */
package com.telvalix.xzmonelock;

import static com.telvalix.xzmonelock.LockStart.*;
import static android.accessibilityservice.AccessibilityService.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;
import android.net.*;
import android.net.wifi.*;
import android.text.InputType;
import android.view.*;
import android.widget.*;

import com.telvalix.xzmonelock.AD.*;
import com.telvalix.xzmonelock.Activity.LockPowerActivity;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;
import com.telvalix.xzmonelock.LockAsSDK.*;
import com.telvalix.xzmonelock.Util.*;
import com.telvalix.xzmonelock.View.Lock_MyPerssionView;

import java.text.SimpleDateFormat;
import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The events, services, timer and helpers the lock app's features rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    /**
     * The tests send broadcasts through this application, and tearDown unregisters it from
     * EventBus.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    /**
     * Holds callback strings in the order they fire; each test that uses it compares it once at
     * the end.
     */
    private final List<String> seen = new ArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(app);
        PowerColorDialogViewSDK.getInstance().hide();
        AlarmUtil.cancelTimer();
    }

    /**
     * Formats the wall-clock time two seconds ahead as HH:mm:ss in the default locale, so a timer
     * row falls due shortly. Near midnight it wraps: at 23:59:59 it returns 00:00:01.
     */
    private static String inTwoSeconds() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 2000));
    }

    @Test
    public void timerLocksAtAnEnabledTimeOnly() throws Exception {
        // This row is added disabled; the 3.2 s sleep passes its time by more than a second before
        // the looper is drained, and no overlay may appear.
        TimeBeanSqlUtil.getInstance().add(inTwoSeconds(), false);
        AlarmUtil.startTimerAlarm();
        Thread.sleep(3200);
        idle();
        assertEquals(0, windows().size());
        // With an enabled row, the loop polls every 100 ms for up to 6 s, draining the looper each
        // round and stopping at the first window; exactly one is required, so a duplicate overlay
        // also fails.
        TimeBeanSqlUtil.getInstance().add(inTwoSeconds(), true);
        AlarmUtil.startTimerAlarm();
        for (long end = System.currentTimeMillis() + 6000; windows().isEmpty() && System.currentTimeMillis() < end; idle()) {
            Thread.sleep(100);
        }
        assertEquals(1, windows().size());
    }

    @Test
    public void screenAndHomeEventsHideTheSoftLockAndNetworkIsReported() {
        String close = Intent.ACTION_CLOSE_SYSTEM_DIALOGS;
        // Each event is checked from a fresh lock: StartLockBean(true) must add one overlay, then
        // the broadcast must remove it, except for the close-dialogs intent with reason "assist",
        // which leaves it in place.
        for (Intent event : new Intent[]{new Intent(Intent.ACTION_SCREEN_ON), new Intent(Intent.ACTION_SCREEN_OFF),
                new Intent(Intent.ACTION_USER_PRESENT), new Intent(close).putExtra("reason", "homekey"),
                new Intent(close).putExtra("reason", "recentapps"), new Intent(close).putExtra("reason", "assist")}) {
            EventBus.getDefault().post(new StartLockBean(true));
            assertEquals(1, windows().size());
            app.sendBroadcast(event);
            idle();
            // The event's text is the failure message, so a failing case names its intent.
            assertEquals(event.toString(), event.hasExtra("reason") && event.getStringExtra("reason").equals("assist") ? 1 : 0, windows().size());
        }

        // The listener records type and name joined by a colon; the data and disconnect cases
        // carry an empty name.
        EvenSDK.getInstance().setOnNetWorkListener(app, (type, name) -> seen.add(type + ":" + name));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        // The connection info with SSID "Home" gives each Wi-Fi report its name.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        network(true, false);
        network(false, true);
        network(false, false);
        network(true, null); // a Wi-Fi-only tablet has no mobile network info
        network(false, null);
        // Five broadcasts give five entries: each Wi-Fi-connected case reports the SSID,
        // mobile-only reports data, and both-off reports a disconnect whether the mobile info is
        // disconnected or absent.
        assertEquals(Arrays.asList("NETWORK_WIFI:Home", "NETWORK_DATA:", "NETWORK_DISCONNECT:", "NETWORK_WIFI:Home", "NETWORK_DISCONNECT:"), seen);
    }

    /**
     * Always sets the Wi-Fi info and sets the mobile info only when mobile is non-null (null
     * clears it), then broadcasts CONNECTIVITY_ACTION and drains the looper so the listener has
     * run before this returns.
     */
    private void network(boolean wifi, Boolean mobile) {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void accessibilityPerformsEachActionAsItsGlobalAction() {
        // a System UI without the looked-up navigation-key strings
        PackageInfo systemUi = new PackageInfo();
        systemUi.packageName = "com.android.systemui";
        shadowOf(app.getPackageManager()).installPackage(systemUi);
        LockAccessibility service = Robolectric.setupService(LockAccessibility.class);
        // values() runs in declaration order, and the expected list names the nine global actions
        // in that same order, so reordering either side breaks the test.
        for (LockAccessibility.ActionType type : LockAccessibility.ActionType.values()) {
            service.performAction(type);
        }
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_NOTIFICATIONS,
                GLOBAL_ACTION_QUICK_SETTINGS, GLOBAL_ACTION_POWER_DIALOG, GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN,
                GLOBAL_ACTION_LOCK_SCREEN, GLOBAL_ACTION_TAKE_SCREENSHOT), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void editConfirmAndMenuDialogs() {
        // The first and the later dialogs get a real activity; the second edit call passes the
        // application, and that dialog must get the overlay window type.
        Activity activity = Robolectric.buildActivity(LockPowerActivity.class).setup().get();
        EditDialogUtil dialogs = EditDialogUtil.getInstance();
        // With empty text, pressing confirm shows a toast and must not call back, since seen later
        // holds only the second dialog's text.
        dialogs.edit(activity, InputType.TYPE_CLASS_TEXT, "名称", "", "请输入", "", seen::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // The prefilled text must appear in the field; it is replaced and confirmed, which
        // delivers the new text.
        dialogs.edit(app, InputType.TYPE_CLASS_TEXT, "名称", "说明", "请输入", "旧", seen::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        EditText edit = dialog.findViewById(R.id.editText);
        assertEquals("旧", edit.getText().toString());
        edit.setText("新");
        dialog.findViewById(R.id.tv_sure).performClick();

        dialogs.sureDialog(activity, "标题", "内容", 0, ok -> seen.add("sure"), false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        dialogs.buttomMenuDialog(activity, Arrays.asList(new EditDialogUtil.MenuBean(0, "拍照", ""),
                new EditDialogUtil.MenuBean(0, "相册", "")), pos -> seen.add("menu" + pos));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.id_listview);
        // getView builds the row for the second item; clicking it reports position 1, giving
        // "menu1".
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(Arrays.asList("新", "sure", "menu1"), seen);
    }

    @Test
    public void permissionRowOverlayCheckTorchAndAppInfo() throws Exception {
        // The attribute set supplies the title, the normal-button label and perShowNo true, so the
        // "no" button starts visible and the "yes" button gone.
        Lock_MyPerssionView row = new Lock_MyPerssionView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.perTitle, "悬浮窗权限")
                .addAttribute(R.attr.perNormalName, "去设置").addAttribute(R.attr.perShowNo, "true").build());
        row.setOnItemClickListener(type -> seen.add(type.name()));
        assertEquals("悬浮窗权限", ((TextView) row.findViewById(R.id.id_view_per_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.id_view_per_yes).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_view_per_no).getVisibility());
        row.findViewById(R.id.id_view_per_no).performClick();
        // NORMAL hides the "no" button; the listener receives the enum and records its name.
        row.showType(Lock_MyPerssionView.ShowType.NORMAL);
        assertEquals(View.GONE, row.findViewById(R.id.id_view_per_no).getVisibility());
        row.findViewById(R.id.id_view_per_normal).performClick();
        assertEquals(Arrays.asList("NO", "NORMAL"), seen);

        // checkOp returns false until overlays are allowed through ShadowSettings, then true.
        assertFalse(CheckUtil.checkOp(app));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(CheckUtil.checkOp(app));

        CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registering camera "0" gives FlashUtils a torch to drive; each converse call flips it,
        // first on and then off.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FlashUtils flash = new FlashUtils(app);
        flash.converse();
        assertTrue(shadowOf(camera).getTorchMode("0"));
        flash.converse();
        assertFalse(shadowOf(camera).getTorchMode("0"));

        assertEquals("一键锁屏", ApplicationInfoUtil.findAPPName(app, app.getPackageName()));
        // An unknown package yields an empty string rather than an exception.
        assertEquals("", ApplicationInfoUtil.findAPPName(app, "no.such.app"));
    }
}
