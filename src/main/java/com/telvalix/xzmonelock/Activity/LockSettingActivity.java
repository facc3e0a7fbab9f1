/*
 * Settings for the floating lock button: transparency, width and whether locking vibrates. While
 * this screen is open the button is shown even if floating lock is switched off, so changes can be
 * seen live, and it is hidden again on back or on destroy unless floating lock is on. Without
 * overlay permission the screen opens the permission page and closes at once. Seek bar moves are
 * sent straight to FloatButtomUtils, and onResume loads the saved values back into the controls.
 */
package com.telvalix.xzmonelock.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.R;
import com.telvalix.xzmonelock.Util.DataUtil;
import com.telvalix.xzmonelock.Util.FloatButtomUtils;

public class LockSettingActivity extends BaseActivity {

    private TitleBarView mIdTitleBar;
    private SeekBar mIdSeekbarAlpha;
    private SeekBar mIdSeekbarWidth;
    private MyNameDetailView mIdVibraryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_lock_setting);

        initView();

        init();

        // The preview button is shown only when floating lock is off, because when it is on
        // onCreate of the main screen has already shown it.
        if (YYPerUtils.hasOp()) {
            if (!DataUtil.getFloatLock(MyApp.getContext())) {
                FloatButtomUtils.getInstance().show();
            }

            setSeekBar();
        } else {
            // Calling finish in onCreate makes Android go straight to onDestroy without onResume,
            // so the seek bars, which were never wired up, are not touched on this path.
            YYPerUtils.openOp();
            finish();
        }

    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                // Hides the preview only when floating lock is off, so a button the user switched
                // on stays on screen; onDestroy repeats the same check for exits that do not pass
                // through this back icon.
                if (!DataUtil.getFloatLock(MyApp.getContext())) {
                    FloatButtomUtils.getInstance().hide();
                }
                finish();
            }
        });
    }

    private void setSeekBar() {


        mIdVibraryLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onChecked(boolean isChecked) {
                DataUtil.setLockVibrary(MyApp.getContext(), isChecked);
            }
        });

        // The listener ignores fromUser, so setProgress in onResume also fires it when the saved
        // value differs from the bar's current position, sending the saved value back to the
        // button as well as any user drag.
        mIdSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                FloatButtomUtils.getInstance().updateAlpha(MyApp.getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mIdSeekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                FloatButtomUtils.getInstance().updateWidth(MyApp.getContext(), progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Runs after setSeekBar, so loading the saved alpha and width here also applies them to the
     * floating button through the listeners above.
     */
    @Override
    public void onResume() {
        super.onResume();

        mIdSeekbarAlpha.setProgress(DataUtil.getLockFloatAlpha(MyApp.getContext()));

        mIdSeekbarWidth.setProgress(DataUtil.getLockFloatWidth(MyApp.getContext()));

        mIdVibraryLayout.setChecked(DataUtil.getLockVibrary(MyApp.getContext()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!DataUtil.getFloatLock(MyApp.getContext())) {
            FloatButtomUtils.getInstance().hide();
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);

        mIdSeekbarAlpha = findViewById(R.id.id_seekbar_alpha);

        mIdSeekbarWidth = findViewById(R.id.id_seekbar_width);

        mIdVibraryLayout = findViewById(R.id.id_vibrary_layout);
    }
}
