/*
 * Lets the user pick one of three lock methods, stored as type 0, 1 or 2 through DataUtil. Each
 * tap saves the new type first, then redraws the chosen and unchosen markers, sometimes only after
 * an ad has been shown. onResume redraws from the stored value too, so the marks always reflect
 * DataUtil rather than the last tap.
 */
package com.telvalix.xzmonelock.Activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmonelock.AD.ADSDK;
import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.R;
import com.telvalix.xzmonelock.Util.DataUtil;
import com.telvalix.xzmonelock.Util.RandomUtil;

public class LockPowerActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private ImageView mBtDialogUnchose;
    private ImageView mBtDialogChose;
    private LinearLayout mBtDialogLayout;
    private ImageView mBtPowerUnchose;
    private ImageView mBtPowerChose;
    private LinearLayout mBtPowerLayout;
    private ImageView mBtAsUnchose;
    private ImageView mBtAsChose;
    private LinearLayout mBtAsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_lock_power);

        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                finish();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        showPowerType();

    }

    /**
     * For each of the three rows exactly one of its two images, chosen or unchosen, is visible.
     * Type 0 marks the dialog row and 1 the power row; any other value, including 2, marks the
     * accessibility row, matching the labels on the main screen.
     */
    private void showPowerType() {
        int type = DataUtil.getLockType(MyApp.getContext());
        switch (type) {
            case 0:
                mBtDialogChose.setVisibility(View.VISIBLE);
                mBtDialogUnchose.setVisibility(View.GONE);
                mBtPowerChose.setVisibility(View.GONE);
                mBtPowerUnchose.setVisibility(View.VISIBLE);
                mBtAsChose.setVisibility(View.GONE);
                mBtAsUnchose.setVisibility(View.VISIBLE);
                break;
            case 1:
                mBtDialogChose.setVisibility(View.GONE);
                mBtDialogUnchose.setVisibility(View.VISIBLE);
                mBtPowerChose.setVisibility(View.VISIBLE);
                mBtPowerUnchose.setVisibility(View.GONE);
                mBtAsChose.setVisibility(View.GONE);
                mBtAsUnchose.setVisibility(View.VISIBLE);
                break;
            default:
                mBtDialogChose.setVisibility(View.GONE);
                mBtDialogUnchose.setVisibility(View.VISIBLE);
                mBtPowerChose.setVisibility(View.GONE);
                mBtPowerUnchose.setVisibility(View.VISIBLE);
                mBtAsChose.setVisibility(View.VISIBLE);
                mBtAsUnchose.setVisibility(View.GONE);
                break;
        }
    }


    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mBtDialogUnchose = findViewById(R.id.bt_dialog_unchose);
        mBtDialogChose = findViewById(R.id.bt_dialog_chose);
        mBtDialogLayout = findViewById(R.id.bt_dialog_layout);
        mBtPowerUnchose = findViewById(R.id.bt_power_unchose);
        mBtPowerChose = findViewById(R.id.bt_power_chose);
        mBtPowerLayout = findViewById(R.id.bt_power_layout);
        mBtAsUnchose = findViewById(R.id.bt_as_unchose);
        mBtAsChose = findViewById(R.id.bt_as_chose);
        mBtAsLayout = findViewById(R.id.bt_as_layout);

        mBtDialogLayout.setOnClickListener(this);
        mBtPowerLayout.setOnClickListener(this);
        mBtAsLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Row-to-type mapping: dialog is 0, power is 1, accessibility is 2. The type is saved
            // before any ad, so it counts even if the ad fails or is closed.
            case R.id.bt_dialog_layout:
                DataUtil.setLockType(MyApp.getContext(), 0);
                break;
            case R.id.bt_as_layout:
                DataUtil.setLockType(MyApp.getContext(), 2);
                break;
            case R.id.bt_power_layout:
                DataUtil.setLockType(MyApp.getContext(), 1);
                break;
        }

        // When ADSDK.mIsGDT is set the marks are redrawn at once; otherwise an ad is shown only
        // when RandomUtil.getRandomNum(1, 4) returns 2, and the redraw waits for the ad callback,
        // which redraws whether or not isSuccess is true.
        if (ADSDK.mIsGDT) {
            showPowerType();
        } else {
            int random = RandomUtil.getRandomNum(1, 4);

            if (random == 2) {
                ADSDK.getInstance().showAD(LockPowerActivity.this, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean isSuccess) {
                        showPowerType();
                    }
                });
            } else {
                showPowerType();
            }
        }
    }


    /**
     * Hours since first install, rounded down: for example 7,200,000 ms gives 120,000, then 2,000,
     * then 2 after the three divisions. If the package lookup fails it returns 0.
     */
    public int getInstallHour(Context context) {
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (int) (((System.currentTimeMillis() - installTime) / 60 / 60) / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


}
