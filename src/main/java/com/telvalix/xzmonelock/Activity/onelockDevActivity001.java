package com.telvalix.xzmonelock.Activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brabevel.drawsdklibrary.SDK.ColorImageViewSDK;
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmonelock.R;

/**
 * 开发页面（debug 版本长按版本号进入）：拉起内置 SDK 的页面
 */
public class onelockDevActivity001 extends BaseActivity implements View.OnClickListener {
    private TitleBarView mIdTitleBar;
    private ImageView mIdDevImg;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_activity_dev);
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdDevImg = (ImageView) findViewById(R.id.id_dev_img);
        findViewById(R.id.bt_dev_draw).setOnClickListener(this);
        findViewById(R.id.bt_dev_color).setOnClickListener(this);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_dev_draw:
                DrawViewSDK.getInstance().startDraw(this, mOnBitmapListener);
                break;
            case R.id.bt_dev_color:
                if (mBitmap == null) {
                    mBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                    mBitmap.eraseColor(Color.WHITE);
                }
                ColorImageViewSDK.getInstance().startColor(this, mBitmap, mOnBitmapListener);
                break;
        }
    }

    private DrawViewSDK.OnBitmapListener mOnBitmapListener = new DrawViewSDK.OnBitmapListener() {
        @Override
        public void result(boolean isSuccess, Bitmap bitmap) {
            if (isSuccess && bitmap != null) {
                mBitmap = bitmap;
                mIdDevImg.setImageBitmap(bitmap);
                ToastUtil.success("已保存：" + bitmap.getWidth() + "x" + bitmap.getHeight());
            } else {
                ToastUtil.warning("已取消");
            }
        }
    };
}
