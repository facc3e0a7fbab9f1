/*
 * Hosts a drawing screen in which a toolbar of image buttons drives a DrawBoardView and reports
 * the outcome to the listener stored in DrawViewSDK. The drawing mode, pen colour and pen width
 * are read from and written to DrawViewSDK, and then pushed into the board. As a result, onResume
 * can restore them each time the screen returns. All toolbar clicks go through the single onClick
 * dispatcher. Back or save always ends with finish, after calling the listener with success and a
 * bitmap, or with failure.
 */
package com.brabevel.drawsdklibrary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.drawsdklibrary.R;
import com.brabevel.drawsdklibrary.SDK.DrawViewSDK;
import com.brabevel.drawsdklibrary.view.DrawBoardView;
import com.brabevel.yyviewsdklibrary.YYSDK;

/**
 * Implements OnClickListener itself, so every toolbar view registered in onCreate shares one
 * onClick switch on view id.
 */
public class DrawActivity extends Activity implements View.OnClickListener {

    DrawBoardView mDrawBoardView;

    ImageView mVvBack;
    ImageView mVvUndo;
    ImageView mVvRedo;
    ImageView mVvShape;
    ImageView mShapeLine;
    ImageView mShapeDraw;// 画线
    ImageView mShapeWhere;// 擦除
    ImageView mShapeRect;// 矩形
    ImageView mShapeCircle;// 椭圆
    ImageView mShareClear;// 清空
    ImageView mShapeText;// 文字
    ImageView mShapeTuo;// 圈出


    ImageView mVvSave;// 保存
    ImageView mVvDel;// 删除


    RelativeLayout mVvColor;
    ImageView mVvColorSrc;

    /**
     * Panel holding the shape and mode buttons; vv_shape toggles it between GONE and VISIBLE, and
     * the text dialog hides it.
     */
    LinearLayout mIdShapeLayout;


    private ImageView mVvBig;// 画笔大小按钮
    /**
     * Hidden or shown by vv_big; its progress is used directly as the board's stroke width.
     */
    private SeekBar mSeekBar;// 画笔大小

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawview_ac);
        // Every view lookup and listener registration must happen here, before onResume, which
        // reads mDrawBoardView and mSeekBar.
        mDrawBoardView = findViewById(R.id.drawBoardView);

        mVvBack = findViewById(R.id.vv_back);
        mVvUndo = findViewById(R.id.vv_undo);
        mVvRedo = findViewById(R.id.vv_redo);
        mVvShape = findViewById(R.id.vv_shape);
        mVvColor = findViewById(R.id.vv_color);
        mVvDel = findViewById(R.id.vv_del);
        mVvSave = findViewById(R.id.vv_save);


        mVvColorSrc = findViewById(R.id.vv_color_src);
        mShapeLine = findViewById(R.id.shape_line);
        mShapeDraw = findViewById(R.id.shape_draw);
        mShapeWhere = findViewById(R.id.shape_where);
        mShapeRect = findViewById(R.id.shape_rect);
        mShapeCircle = findViewById(R.id.shape_circle);
        mShareClear = findViewById(R.id.shape_clear);
        mShapeText = findViewById(R.id.shape_text);
        mShapeTuo = findViewById(R.id.shape_tuo);

        mIdShapeLayout = findViewById(R.id.id_shape_layout);

        mVvBig = findViewById(R.id.vv_big);
        mSeekBar = findViewById(R.id.vv_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the width to DrawViewSDK first and applies the value read back, so the
                // board always uses what DrawViewSDK returns rather than the raw progress.
                DrawViewSDK.setBig(DrawActivity.this, progress);
                mDrawBoardView.setLineStrokeWidth(DrawViewSDK.getBig(DrawActivity.this));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mVvBig.setOnClickListener(this);


        mVvBack.setOnClickListener(this);
        mVvUndo.setOnClickListener(this);
        mVvRedo.setOnClickListener(this);
        mVvShape.setOnClickListener(this);
        mVvColor.setOnClickListener(this);
        mVvDel.setOnClickListener(this);
        mVvSave.setOnClickListener(this);
        mShapeLine.setOnClickListener(this);
        mShapeDraw.setOnClickListener(this);
        mShapeWhere.setOnClickListener(this);
        mShapeRect.setOnClickListener(this);
        mShapeCircle.setOnClickListener(this);
        mShareClear.setOnClickListener(this);
        mShapeText.setOnClickListener(this);
        mShapeTuo.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, re-applying the stored mode, colour and width to
        // the board and toolbar so they match DrawViewSDK.
        showNowModel();
        showNowColor();
        mDrawBoardView.setLineStrokeWidth(DrawViewSDK.getBig(this));
        // Setting the progress can fire onProgressChanged, which stores the same value back and
        // reapplies it to the board.
        mSeekBar.setProgress(DrawViewSDK.getBig(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vv_back) {
            // Cancelling reports failure with a null bitmap; the listener is optional, so a
            // missing one just skips the callback.
            if (DrawViewSDK.mOnBitmapListener != null) {
                DrawViewSDK.mOnBitmapListener.result(false, null);
            }
            finish();
        } else if (v.getId() == R.id.vv_undo) {
            mDrawBoardView.undo();
        } else if (v.getId() == R.id.vv_redo) {
            mDrawBoardView.redo();
        } else if (v.getId() == R.id.vv_shape) {
            // Pressing vv_shape again hides the panel; choosing a mode through setMode does not
            // hide it.
            if (mIdShapeLayout.getVisibility() == View.GONE) {
                mIdShapeLayout.setVisibility(View.VISIBLE);
            } else {
                mIdShapeLayout.setVisibility(View.GONE);
            }

        } else if (v.getId() == R.id.vv_color) {
            // The colour picker is seeded with the stored colour string; only an accepted pick is
            // stored, and showNowColor then applies it to the icon and the board.
            YYSDK.getInstance().choseColor(this, DrawViewSDK.getColor(this), null, new YYSDK.OnColorListener() {
                @Override
                public void result(boolean isOk, String color) {
                    if (isOk) {
                        DrawViewSDK.setColor(DrawActivity.this, color);
                        showNowColor();
                    }
                }
            });
        } else if (v.getId() == R.id.vv_del) {
            mDrawBoardView.clear();
        } else if (v.getId() == R.id.vv_save) {
            // A null bitmap from the board is reported as failure, still passing that null, and
            // the activity finishes in both cases.
            Bitmap temBitmap = mDrawBoardView.getImageBitmap();
            if (temBitmap != null) {
                if (DrawViewSDK.mOnBitmapListener != null) {
                    DrawViewSDK.mOnBitmapListener.result(true, temBitmap);
                }
            } else {
                if (DrawViewSDK.mOnBitmapListener != null) {
                    DrawViewSDK.mOnBitmapListener.result(false, temBitmap);
                }
            }
            finish();

        } else if (v.getId() == R.id.shape_line) {
            // Each shape button stores a mode number whose icon is chosen in showNowModel; for
            // example shape_line stores 3, which shows vv_line.
            setMode(3);
        } else if (v.getId() == R.id.shape_draw) {
            setMode(1);
        } else if (v.getId() == R.id.shape_where) {
            setMode(2);
        } else if (v.getId() == R.id.shape_rect) {
            setMode(4);
        } else if (v.getId() == R.id.shape_circle) {
            setMode(6);
        } else if (v.getId() == R.id.shape_clear) {
            setMode(9);
        } else if (v.getId() == R.id.shape_text) {
            // Text entry does not go through setMode; its mode 7 is set only on the board and
            // never stored in DrawViewSDK.
            showTextDialog();
        } else if (v.getId() == R.id.shape_tuo) {
            setMode(5);
        } else if (v.getId() == R.id.vv_big) {
            if (mSeekBar.getVisibility() == View.GONE) {
                mSeekBar.setVisibility(View.VISIBLE);
            } else {
                mSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the text dialog, which createDailog has already shown, so the views looked up here
     * already exist in its content.
     */
    private void showTextDialog() {
        mIdShapeLayout.setVisibility(View.GONE);
        final Dialog dailog = createDailog(this, R.layout.draw_text_dialog);
        // Not cancelable, so the dialog closes only through the cancel or sure buttons.
        dailog.setCancelable(false);
        final EditText editText = dailog.findViewById(R.id.id_edit);
        final RadioButton rBlack = dailog.findViewById(R.id.color_black);
        RadioButton rBlue = dailog.findViewById(R.id.color_blue);
        RadioButton rGray = dailog.findViewById(R.id.color_gray);
        RadioButton rGreen = dailog.findViewById(R.id.color_green);
        RadioButton rYellow = dailog.findViewById(R.id.color_yellow);
        RadioButton rRed = dailog.findViewById(R.id.color_red);
        RadioButton rCyan = dailog.findViewById(R.id.color_cyan);
        RadioButton rMage = dailog.findViewById(R.id.color_mage);

        final SeekBar seekBar = dailog.findViewById(R.id.vv_seekbar);


        editText.setFocusable(true);
        editText.requestFocus();


        // The keyboard request is delayed 50 ms, giving the just-shown dialog window time to take
        // focus before showSoftInput is called.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);

        TextView cancel = dailog.findViewById(R.id.id_cancel);
        TextView sure = dailog.findViewById(R.id.id_sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = editText.getText().toString();
                // Empty text keeps the dialog open and shows a toast, leaving the board's mode and
                // text settings untouched.
                if (TextUtils.isEmpty(temp)) {
                    Toast.makeText(DrawActivity.this, "文字不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The checks are independent ifs, so a later checked button in this order
                // overrides an earlier one, and with none checked the board keeps its previous
                // text colour.
                if (rBlack.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.BLACK);
                }
                if (rBlue.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.BLUE);
                }
                if (rGray.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.GRAY);
                }
                if (rGreen.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.GREEN);
                }
                if (rYellow.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.YELLOW);
                }
                if (rRed.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.RED);
                }
                if (rCyan.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.CYAN);
                }
                if (rMage.isChecked()) {
                    mDrawBoardView.setDrawTextColor(Color.MAGENTA);
                }
                // The dialog seekbar's progress is used directly as the text size.
                mDrawBoardView.setDrawTextSize(seekBar.getProgress());
                // Switches the board to mode 7 without touching DrawViewSDK, so the toolbar icon
                // keeps showing the stored mode.
                mDrawBoardView.setDrawMode(7);
                mDrawBoardView.setDrawText(temp, new DrawViewSDK.OnDrawTextUpListener() {
                    @Override
                    public void result(boolean isOk) {
                        if (isOk) {
                            // Once the text is placed, the board is returned to the stored mode,
                            // undoing the temporary switch to mode 7; a false result leaves the
                            // board in mode 7.
                            mDrawBoardView.setDrawMode(DrawViewSDK.getDrawMode(DrawActivity.this));
                        }
                    }
                });
                dailog.dismiss();
                mIdShapeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the mode first, because showNowModel reads it back from DrawViewSDK to set both the
     * board and the icon.
     */
    private void setMode(int mode) {
        DrawViewSDK.setDrawMode(this, mode);
        showNowModel();

    }

    /**
     * 显示当前模式
     */
    private void showNowModel() {
        // The board always gets the stored mode, even a value with no case below; in that case the
        // toolbar icon is left unchanged.
        mDrawBoardView.setDrawMode(DrawViewSDK.getDrawMode(this));
        switch (DrawViewSDK.getDrawMode(this)) {
            case 2:// 擦除
                mVvShape.setImageResource(R.drawable.vv_where);
                break;
            case 1:// 画图
                mVvShape.setImageResource(R.drawable.vv_draw);
                break;
            case 4:// 矩形
                mVvShape.setImageResource(R.drawable.vv_rect);
                break;
            case 9:// 清空
                mVvShape.setImageResource(R.drawable.vv_clear);
                break;
            case 3:// 直线
                mVvShape.setImageResource(R.drawable.vv_line);
                break;
            case 5:// 拖圆
                mVvShape.setImageResource(R.drawable.vv_tuo);
                break;
            case 6:// 圆
                mVvShape.setImageResource(R.drawable.vv_circle);
                break;
            case 7:// 文字
                mVvShape.setImageResource(R.drawable.vv_text);
                break;
        }
    }

    /**
     * 显示当前的画笔颜色
     */
    private void showNowColor() {
        // Color.parseColor throws on a string it cannot parse, and the catch then leaves the icon
        // tint and the board's paint colour unchanged.
        String color = DrawViewSDK.getColor(this);
        try {
            mVvColorSrc.setColorFilter(Color.parseColor(color));
            mDrawBoardView.setPaintColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared helper that both configures and shows the dialog, so callers receive one that is
     * already visible.
     */
    public static Dialog createDailog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        try {
            // The no-title feature must be requested before setContentView, or Android throws; any
            // exception here is only printed, and the dialog is still returned.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.vvdiagbg);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // WRAP_CONTENT on both sides, with centred gravity, sizes the dialog window to its
            // layout instead of the default width.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }
}
