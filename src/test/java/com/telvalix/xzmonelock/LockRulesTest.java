package com.telvalix.xzmonelock;

import static com.telvalix.xzmonelock.LockStart.idle;
import static com.telvalix.xzmonelock.LockStart.windows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.telvalix.xzmonelock.AD.EvenSDK;
import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.AD.PowerColorDialogViewSDK;
import com.telvalix.xzmonelock.AD.StartLockBean;
import com.telvalix.xzmonelock.Activity.LockPowerActivity;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;
import com.telvalix.xzmonelock.LockAsSDK.FlashUtils;
import com.telvalix.xzmonelock.LockAsSDK.LockAccessibility;
import com.telvalix.xzmonelock.Util.AlarmUtil;
import com.telvalix.xzmonelock.Util.ApplicationInfoUtil;
import com.telvalix.xzmonelock.Util.CheckUtil;
import com.telvalix.xzmonelock.Util.EditDialogUtil;
import com.telvalix.xzmonelock.View.Lock_MyPerssionView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The events, services, timer and helpers the lock app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    private MyApp app;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(app);
        PowerColorDialogViewSDK.getInstance().hide();
        AlarmUtil.cancelTimer();
    }

    @Test
    public void timerLocksAtAnEnabledTime() throws Exception {
        String soon = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 2000));
        TimeBeanSqlUtil.getInstance().add(soon, false);
        AlarmUtil.startTimerAlarm();
        Thread.sleep(3200);
        idle();
        assertEquals(0, windows().size());
        soon = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 2000));
        TimeBeanSqlUtil.getInstance().add(soon, true);
        AlarmUtil.startTimerAlarm();
        long end = System.currentTimeMillis() + 6000;
        while (windows().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, windows().size());
    }

    @Test
    public void l10_screenAndHomeEventsHideTheSoftLockAndNetworkIsReported() {
        Intent[] events = {new Intent(Intent.ACTION_SCREEN_ON), new Intent(Intent.ACTION_SCREEN_OFF), new Intent(Intent.ACTION_USER_PRESENT),
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"),
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps")};
        for (Intent event : events) {
            EventBus.getDefault().post(new StartLockBean(true));
            assertEquals(1, windows().size());
            app.sendBroadcast(event);
            idle();
            assertEquals(event.toString(), 0, windows().size());
        }
        EventBus.getDefault().post(new StartLockBean(true));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "assist"));
        idle();
        assertEquals(1, windows().size());

        EvenSDK.getInstance().setOnNetWorkListener(app, new EvenSDK.onNetWorkEventListener() {
            @Override
            public void onResult(EvenSDK.NetworkType networkType, String name) {
                seen.add(networkType + ":" + name);
            }
        });
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        network(true, false);
        network(false, true);
        network(false, false);
        assertEquals(Arrays.asList("NETWORK_WIFI:Home", "NETWORK_DATA:", "NETWORK_DISCONNECT:"), seen);
    }

    private void network(boolean wifi, boolean mobile) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    @Test
    public void l11_accessibilityPerformsEachActionAsItsGlobalAction() {
        LockAccessibility service = Robolectric.setupService(LockAccessibility.class);
        for (LockAccessibility.ActionType type : LockAccessibility.ActionType.values()) {
            service.performAction(type);
        }
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME,
                AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
                AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG,
                AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN,
                AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void l12_editConfirmAndMenuDialogs() {
        Activity activity = Robolectric.buildActivity(LockPowerActivity.class).setup().get();
        EditDialogUtil.EditMethod method = new EditDialogUtil.EditMethod() {
            @Override
            public void edit(String text) {
                seen.add(text);
            }
        };
        EditDialogUtil.getInstance().edit(activity, InputType.TYPE_CLASS_TEXT, "名称", "", "请输入", "", method);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(seen.isEmpty());
        EditDialogUtil.getInstance().edit(app, InputType.TYPE_CLASS_TEXT, "名称", "说明", "请输入", "旧", method);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
        EditText edit = dialog.findViewById(R.id.editText);
        assertEquals("旧", edit.getText().toString());
        edit.setText("新");
        dialog.findViewById(R.id.tv_sure).performClick();

        EditDialogUtil.getInstance().sureDialog(activity, "标题", "内容", 0, new EditDialogUtil.setOnSureListener() {
            @Override
            public void sureClick(boolean s) {
                seen.add("sure");
            }
        }, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        EditDialogUtil.getInstance().buttomMenuDialog(activity, Arrays.asList(new EditDialogUtil.MenuBean(0, "拍照", ""),
                new EditDialogUtil.MenuBean(0, "相册", "")), new EditDialogUtil.OnMenuClickListener() {
            @Override
            public void click(int pos) {
                seen.add("menu" + pos);
            }
        });
        dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.id_listview);
        list.getAdapter().getView(1, null, list).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("新", "sure", "menu1"), seen);
    }

    @Test
    public void l12_permissionRowOverlayCheckTorchAndAppInfo() throws Exception {
        Lock_MyPerssionView row = new Lock_MyPerssionView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.perTitle, "悬浮窗权限").addAttribute(R.attr.perNormalName, "去设置")
                .addAttribute(R.attr.perShowNo, "true").build());
        row.setOnItemClickListener(new Lock_MyPerssionView.onItemClickListener() {
            @Override
            public void onItemClick(Lock_MyPerssionView.ShowType type) {
                seen.add(type.name());
            }
        });
        assertEquals("悬浮窗权限", ((android.widget.TextView) row.findViewById(R.id.id_view_per_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.id_view_per_detail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.id_view_per_yes).getVisibility());
        row.findViewById(R.id.id_view_per_no).performClick();
        row.showType(Lock_MyPerssionView.ShowType.NORMAL);
        assertEquals(View.GONE, row.findViewById(R.id.id_view_per_no).getVisibility());
        row.findViewById(R.id.id_view_per_normal).performClick();
        assertEquals(Arrays.asList("NO", "NORMAL"), seen);

        assertFalse(CheckUtil.checkOp(app));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(CheckUtil.checkOp(app));

        CameraManager camera = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FlashUtils flash = new FlashUtils(app);
        flash.converse();
        assertTrue(shadowOf(camera).getTorchMode("0"));
        flash.converse();
        assertFalse(shadowOf(camera).getTorchMode("0"));

        assertEquals("一键锁屏", ApplicationInfoUtil.findAPPName(app, app.getPackageName()));
        assertEquals("", ApplicationInfoUtil.findAPPName(app, "no.such.app"));
        boolean found = false;
        for (com.telvalix.xzmonelock.Bean.AppBean bean : ApplicationInfoUtil.getAllApp(app)) {
            found |= bean.getPackageName().equals(app.getPackageName()) && "V1.0.3".equals(bean.getVersionName());
        }
        assertTrue(found);
    }
}
