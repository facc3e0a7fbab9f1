/*
 * Lets the user paint over a bitmap handed in through a static field on ColorImageViewSDK, then
 * returns the result through that class's static bitmap listener. onCreate binds the toolbar views
 * and wires the drawing view's undo/redo callbacks to button opacity. onResume and the color
 * picker both route through showNowColor, which reads the stored color string and applies it to
 * the swatch and the paint. Back and save both finish the activity after reporting to the
 * listener, if one is set.
 */
package com.brabevel.drawsdklibrary.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabevel.drawsdklibrary.R;
import com.brabevel.drawsdklibrary.SDK.ColorImageViewSDK;
import com.brabevel.drawsdklibrary.view.ChangeColorImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

public class ColorImageActivity extends Activity implements View.OnClickListener {
    ChangeColorImageView mChangeColorImageView;
    ImageView mVvBack;
    RelativeLayout mVvColor;
    ImageView mVvColorSrc;
    ImageView mVvDel;
    ImageView mVvRedo;
    ImageView mVvSave;
    ImageView mVvUndo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout._draw_color_photo);
        this.mChangeColorImageView = findViewById(R.id.id_color_imgview);
        // The image comes from a static field set outside this activity, not from the launching
        // intent.
        this.mChangeColorImageView.setBitmap(ColorImageViewSDK.mBitmap);
        this.mVvBack = findViewById(R.id.vv_back);
        this.mVvUndo = findViewById(R.id.vv_undo);
        this.mVvRedo = findViewById(R.id.vv_redo);
        this.mVvColor = findViewById(R.id.vv_color);
        this.mVvDel = findViewById(R.id.vv_del);
        this.mVvSave = findViewById(R.id.vv_save);
        this.mVvColorSrc = findViewById(R.id.vv_color_src);
        this.mVvBack.setOnClickListener(this);
        this.mVvUndo.setOnClickListener(this);
        this.mVvRedo.setOnClickListener(this);
        this.mVvColor.setOnClickListener(this);
        this.mVvDel.setOnClickListener(this);
        this.mVvSave.setOnClickListener(this);
        // Undo and redo start dimmed at half opacity; only the OnDoListener callbacks below raise
        // them to full opacity when the view reports an available step.
        this.mVvRedo.setAlpha(0.5f);
        this.mVvUndo.setAlpha(0.5f);
        this.mChangeColorImageView.setOnDoListener(new ChangeColorImageView.OnDoListener() {
            @Override
            public void canReDo(boolean canReDo) {
                Log.d("ColorImageActivity", "canRedo:" + canReDo);
                if (canReDo) {
                    ColorImageActivity.this.mVvRedo.setAlpha(1.0f);
                } else {
                    ColorImageActivity.this.mVvRedo.setAlpha(0.5f);
                }
            }

            @Override
            public void canunDo(boolean canUnDo) {
                Log.d("ColorImageActivity", "candUndo:" + canUnDo);
                if (canUnDo) {
                    ColorImageActivity.this.mVvUndo.setAlpha(1.0f);
                } else {
                    ColorImageActivity.this.mVvUndo.setAlpha(0.5f);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the color on every resume, not only in onCreate, picks up a color stored while
        // the activity was in the background.
        showNowColor();
    }

    private void showNowColor() {
        String color = ColorImageViewSDK.getColor(this);
        try {
            // Color.parseColor throws on an unparseable string, so the catch leaves both the
            // swatch and the paint on their previous color; both lines parse the same string, so
            // neither is updated alone.
            this.mVvColorSrc.setColorFilter(Color.parseColor(color));
            this.mChangeColorImageView.setPaintColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vv_back) {
            // Cancelling reports false with no bitmap; the null check lets the activity run with
            // no listener registered.
            if (ColorImageViewSDK.mOnBitmapListener != null) {
                ColorImageViewSDK.mOnBitmapListener.result(false, null);
            }
            finish();
        } else if (id == R.id.vv_undo) {
            this.mChangeColorImageView.undo();
        } else if (id == R.id.vv_redo) {
            this.mChangeColorImageView.redo();
        } else if (id == R.id.vv_color) {
            // The chooser opens on the stored color; only a confirmed pick is persisted through
            // setColor and reapplied by showNowColor, so cancelling changes nothing.
            YYSDK.getInstance().choseColor(this, ColorImageViewSDK.getColor(this), null, new YYSDK.OnColorListener() {
                @Override
                public void result(boolean isOk, String color) {
                    if (isOk) {
                        ColorImageViewSDK.setColor(ColorImageActivity.this, color);
                        ColorImageActivity.this.showNowColor();
                    }
                }
            });
        } else if (id == R.id.vv_del) {
            this.mChangeColorImageView.clear();
        } else if (id == R.id.vv_save) {
            // The success flag follows the bitmap: non-null is reported as true, null as false
            // with null. The activity finishes either way, so each save gives the listener at most
            // one callback.
            Bitmap imageBitmap = this.mChangeColorImageView.getImageBitmap();
            if (imageBitmap != null) {
                if (ColorImageViewSDK.mOnBitmapListener != null) {
                    ColorImageViewSDK.mOnBitmapListener.result(true, imageBitmap);
                }
            } else if (ColorImageViewSDK.mOnBitmapListener != null) {
                ColorImageViewSDK.mOnBitmapListener.result(false, imageBitmap);
            }
            finish();
        }
    }
}
