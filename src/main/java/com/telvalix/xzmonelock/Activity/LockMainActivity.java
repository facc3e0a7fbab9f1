/*
 * Main screen of the lock app: it shows the state of each lock feature and sends taps to the
 * screens and system actions that change them. onCreate binds views and click handlers once, may
 * show the floating lock button, and in non-debug builds checks the app signature. onResume then
 * re-reads every status label from DataUtil, the wallpaper manager and the timer table, so changes
 * made on other screens or in system dialogs show up when the user returns. All taps except the
 * title bar and the long press go through the single onClick switch, keyed by view id.
 */
package com.telvalix.xzmonelock.Activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.SignEnum;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;
import com.telvalix.xzmonelock.AD.ADSDK;
import com.telvalix.xzmonelock.AD.LiveWallpaperService;
import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.AD.PowerAdmin;
import com.telvalix.xzmonelock.AD.StartLockBean;
import com.telvalix.xzmonelock.Bean.TimeBeanSqlUtil;
import com.telvalix.xzmonelock.R;
import com.telvalix.xzmonelock.Util.ActivityUtil;
import com.telvalix.xzmonelock.Util.DataUtil;
import com.telvalix.xzmonelock.Util.DebugUtli;
import com.telvalix.xzmonelock.Util.FloatButtomUtils;
import com.telvalix.xzmonelock.Util.LayoutDialogUtil;
import com.telvalix.xzmonelock.Util.PhoneUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LockMainActivity";
    /**
     * Shared by the two web-page entries (service agreement and privacy policy); each click builds
     * a new Intent into it before starting WebViewActivity.
     */
    private Intent mIntent;
    private LinearLayout mIdPrivate;
    private LinearLayout mIdServer;
    private LinearLayout mIdUninstall;
    private TextView mIdVersion;
    private LinearLayout mIdBtUpdate;
    private LinearLayout mIdBtQuetion;
    private View mIdServerLine;
    private TextView mIdBtExit;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private TextView mIdPowerValue;
    private ImageView mBtLock;
    private LinearLayout mBtPower;
    private TitleBarView mIdTitleBar;
    private LinearLayout mBtDouble;
    private ImageView mIdPowerDoubleImg;
    private TextView mIdDoubleValue;
    private RoundedImageView mImgUserLogo;
    private LinearLayout mBtFloat;
    private TextView mIdFloatValue;
    private LinearLayout mBtTime;
    private TextView mIdTimeValue;
    private MyNameDetailView mIdTimeLayout;
    private ImageView mIdZan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.t_activity_main);

        initView();

        // The floating button is shown at startup only when overlay permission is already granted
        // and the user has switched the floating lock on; without permission nothing is shown and
        // the stored flag is not touched.
        if (YYPerUtils.hasOp()) {
            if (DataUtil.getFloatLock(MyApp.getContext())) {
                FloatButtomUtils.getInstance().show();
            }
        }

        // Release builds end the whole app through MyApp.exit when the signature check against
        // SignEnum.telvalix fails; debug builds skip the check entirely.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {
            // 不是  debug 模式，需要先校验签名
            if (!YYSDK.getInstance().isRightSign(SignEnum.telvalix)) {
                //如果签名不正确，需要退出
                MyApp.getInstance().exit();
            }
        }

        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            //拉起绘制页面
            mIdVersion.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DrawViewSDK.getInstance().startDraw(LockMainActivity.this, new DrawViewSDK.OnBitmapListener() {
                        @Override
                        public void result(boolean isSuccess, Bitmap bitmap) {
                        }
                    });
                    return true;
                }
            });
        }

        // In debug builds a long press on the version label opens the developer screen.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            //长按版本号进入开发页面
            mIdVersion.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    ActivityUtil.skipActivity(LockMainActivity.this,onelockDevActivity001.class);
                    return true;
                }
            });
        }
    }

    /**
     * Labels are refreshed here rather than in onCreate because their sources can change while
     * this screen is in the background, for example after LockPowerActivity, the timer screen or
     * the system wallpaper picker returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Stored lock type 0 shows the software-lock label and 1 the power-manager label; any
        // other value falls into the accessibility label, the same three-way split
        // LockPowerActivity uses to mark its options.
        int type = DataUtil.getLockType(MyApp.getContext());
        switch (type) {
            case 0:
                mIdPowerValue.setText("软件锁屏");
                break;
            case 1:
                mIdPowerValue.setText("电源管理器锁屏");
                break;
            default:
                mIdPowerValue.setText("无障碍锁屏");
                break;

        }
        mIdFloatValue.setText(DataUtil.getFloatLock(MyApp.getContext()) ? "已开启" : "已关闭");

        // Double-tap locking counts as on only while the current live wallpaper belongs to this
        // app's own package.
        mIdDoubleValue.setText(isLiveWallpaperRunning(MyApp.getContext(), MyApp.getContext().getPackageName()) ? "已开启" : "已关闭");

        mIdTimeLayout.setChecked(DataUtil.getTimeLock(MyApp.getContext()));

        // The count covers every stored timer row, whether or not timed locking itself is switched
        // on.
        List timeBeanSqls = TimeBeanSqlUtil.getInstance().searchAll();
        mIdTimeValue.setText("已设置" + timeBeanSqls.size() + "个定时");
    }

    /**
     * Binds all views and click listeners; it must run after setContentView and before onResume,
     * which writes into mIdPowerValue, mIdFloatValue, mIdDoubleValue, mIdTimeValue and
     * mIdTimeLayout.
     */
    private void initView() {

        mIdTimeLayout = findViewById(R.id.id_time_layout);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdZan = findViewById(R.id.id_zan);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdVersion = findViewById(R.id.id_version);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdServerLine = findViewById(R.id.id_server_line);
        mIdPrivate = findViewById(R.id.id_private);
        mIdUninstall = findViewById(R.id.id_uninstall);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);

        mIdPowerValue = findViewById(R.id.id_power_value);
        mBtLock = findViewById(R.id.bt_lock);

        mBtLock.setOnClickListener(this);
        mIdBtQuetion.setOnClickListener(this);
        mIdBtUpdate.setOnClickListener(this);
        mIdServer.setOnClickListener(this);
        mIdPrivate.setOnClickListener(this);
        mIdUninstall.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);

        mIdVersion.setText(getString(R.string.now_version) + PhoneUtil.getAPPVersion());

        // The menu icon opens the floating-button settings screen, the back icon opens the side
        // drawer instead of leaving the activity, and title taps do nothing.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                ActivityUtil.skipActivity(LockMainActivity.this, LockSettingActivity.class);
            }

            @Override
            public void onBackClick(View view) {
                mIdDrawlayout.openDrawer(Gravity.START);
            }
        });

        mBtPower = findViewById(R.id.bt_power);

        mIdPowerDoubleImg = findViewById(R.id.id_power_double_img);

        mIdDoubleValue = findViewById(R.id.id_double_value);

        mBtDouble = findViewById(R.id.bt_double);

        mIdFloatValue = findViewById(R.id.id_float_value);

        mBtFloat = findViewById(R.id.bt_float);

        mIdTimeValue = findViewById(R.id.id_time_value);

        mBtTime = findViewById(R.id.bt_time);

        mBtPower.setOnClickListener(this);
        mBtDouble.setOnClickListener(this);
        mBtFloat.setOnClickListener(this);
        mBtTime.setOnClickListener(this);

    }

    /**
     * Opens a mail app with the device brand and model prefilled in the body and the app version
     * in the subject; ACTION_SENDTO with a mailto URI limits the choice to mail apps, and when
     * none is installed startActivity throws, which is caught and shown as an error toast.
     */
    private void sendMail() {

        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            String content = this.getString(R.string.pbb) + PhoneUtil.getBrand() + "\n";
            content += this.getString(R.string.pdn) + PhoneUtil.getModel() + "\n";
            content += this.getString(R.string.qsn);

            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.bmd) + PhoneUtil.getAPPVersion()); // 主题
            intent.putExtra(Intent.EXTRA_TEXT, content); // 正文

            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.err(this.getString(R.string.pnsp));
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_power:
                ActivityUtil.skipActivity(LockMainActivity.this, LockPowerActivity.class);
                break;
            case R.id.bt_double:
                // Acts as a toggle: when this app's live wallpaper is active it clears the
                // wallpaper and sets the label off at once; otherwise it asks for image permission
                // and then storage permission in turn, and only if both are granted opens the
                // system live-wallpaper picker.
                if (isLiveWallpaperRunning(MyApp.getContext(), MyApp.getContext().getPackageName())) {
                    mIdDoubleValue.setText("已关闭");
                    stopSafe();
                } else {

                    YYPerUtils.image(new OnPerListener() {
                        @Override
                        public void result(boolean isSuccess, String permissionName) {
                            if (isSuccess) {

                                String remindStr = "双击桌面锁屏需要申请存储权限哦。\n申请目的：用于读取原来的本地锁屏壁纸，然后重新设置回去。";
                                YYPerUtils.sdThree(LockMainActivity.this, remindStr, new OnPerListener() {
                                    @Override
                                    public void result(boolean isSuccess, String permissionName) {
                                        if (isSuccess) {
                                            // The label is not set to on here, because the picker
                                            // is a separate screen the user can back out of;
                                            // onResume re-checks the running wallpaper on return,
                                            // so the label reads on only if the wallpaper was
                                            // really applied.
                                            openSafe();
                                        }
                                    }
                                });


                            }
                        }
                    });


                }

                break;
            case R.id.bt_float:

                // Toggling needs overlay permission; the stored flag and the button's visibility
                // change together so onCreate and onResume agree with what is on screen. Without
                // permission it only opens the permission page and leaves the flag as it was.
                if (YYPerUtils.hasOp()) {
                    if (DataUtil.getFloatLock(MyApp.getContext())) {
                        //关闭
                        DataUtil.setFloatLock(MyApp.getContext(), false);
                        FloatButtomUtils.getInstance().hide();
                        mIdFloatValue.setText("已关闭");
                    } else {
                        //打开
                        DataUtil.setFloatLock(MyApp.getContext(), true);
                        FloatButtomUtils.getInstance().show();
                        mIdFloatValue.setText("已开启");
                    }

                } else {
                    YYPerUtils.openOp();
                }

                break;
            case R.id.bt_time:
                // The timer screen is reachable only with overlay permission; otherwise a warning
                // toast appears and the permission page opens.
                if (YYPerUtils.hasOp()) {
                    ActivityUtil.skipActivity(LockMainActivity.this, LockTimeActivity.class);
                } else {
                    ToastUtil.warning("请先打开悬浮窗权限!");
                    YYPerUtils.openOp();
                }
                break;
            case R.id.id_server:
                mIntent = new Intent(LockMainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《" + "服务协议" + "》");
                // Both pages are loaded from ADSDK.HOST plus a fixed path, with the title wrapped
                // in Chinese book-title brackets.
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);

                break;

            case R.id.id_private:
                mIntent = new Intent(LockMainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《" + "隐私政策" + "》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);

                break;
            case R.id.id_uninstall:
                PowerAdmin.getInstance().uninstall(this);
                break;
            case R.id.id_bt_exit:
                // The app exits only when the dialog reports isOk; cancelling just closes the
                // dialog.
                LayoutDialogUtil.showSureDialog(LockMainActivity.this, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isOk) {
                        if (isOk) {
                            MyApp.getInstance().exit();
                        }
                    }
                }, false);
                break;
            case R.id.id_bt_update:

                openByMarket(this, getPackageName());

                break;
            case R.id.id_bt_quetion:
                sendMail();
                break;

            case R.id.bt_lock:

                // This button does not lock the screen itself; it posts a StartLockBean on the
                // default EventBus and leaves the locking to whatever is subscribed to that event.
                EventBus.getDefault().post(new StartLockBean(true));

                break;
        }
    }

    public void openByMarket(Context context, String pkgName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.err("没有找到应用市场");
            e.printStackTrace();
        }
    }

    /**
     * Opens the system live-wallpaper preview with LiveWallpaperService preselected, where the
     * user still has to confirm; any exception, such as a device without that screen, is only
     * logged, so the user then sees nothing happen.
     */
    private void openSafe() {
        try {

            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除当前壁纸，恢复系统默认壁纸
     */
    private void stopSafe() {

        // Clearing is what turns double-tap locking off: afterwards the wallpaper no longer comes
        // from this package, so isLiveWallpaperRunning returns false. An IOException is only
        // logged.
        WallpaperManager manager = WallpaperManager.getInstance(MyApp.getContext());

        try {
            manager.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断当前动态壁纸是否属于指定包名
     *
     * @param pkgName 包名
     */
    public boolean isLiveWallpaperRunning(Context context, String pkgName) {

        try {
            WallpaperManager manager = WallpaperManager.getInstance(context);
            WallpaperInfo info = manager.getWallpaperInfo();
            // getWallpaperInfo returns null for a static image wallpaper, so only a live wallpaper
            // whose package equals pkgName gives true; any exception also gives false.
            return info != null && info.getPackageName().equals(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
