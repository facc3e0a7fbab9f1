/*
 * Stand-in for the maker's picture cutting library (com.brabevel.yycutsdklibrary, not served by any registry).
 * The cut screen: the picture fitted in the view with a rectangle whose corners (or whole body) follow the
 * finger; "确定" crops the picture to it. Back closes without an answer.
 */
package com.brabevel.yycutsdklibrary.SDK;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class CutActivity extends Activity {
    private Bitmap mBitmap;
    CutView mCutView;
    TextView mOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (mBitmap == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mCutView = new CutView(this);
        root.addView(mCutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOk = new TextView(this);
        mOk.setText("确定");
        mOk.setTextColor(Color.WHITE);
        mOk.setPadding(40, 30, 40, 30);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(mOk, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
    }

    private void confirm() {
        RectF r = mCutView.mCut;
        Bitmap cut = Bitmap.createBitmap(mBitmap, Math.round(r.left), Math.round(r.top),
                Math.max(1, Math.round(r.width())), Math.max(1, Math.round(r.height())));
        String path = null;
        try {
            File file = new File(getFilesDir(), "cut_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        YYCutSDK.OnYYCutListener listener = YYCutSDK.mOnYYCutListener;
        YYCutSDK.mOnYYCutListener = null;
        finish();
        if (listener != null) {
            listener.result(true, path, cut);
        }
    }

    class CutView extends View {
        /** 裁剪框（图片坐标） */
        final RectF mCut = new RectF();
        private final Paint mPaint = new Paint();
        private float mScale = 1, mLeft, mTop;
        private int mDrag = -1;
        private float mLastX, mLastY;

        CutView(Context context) {
            super(context);
            mCut.set(mBitmap.getWidth() * 0.1f, mBitmap.getHeight() * 0.1f, mBitmap.getWidth() * 0.9f, mBitmap.getHeight() * 0.9f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            mScale = Math.min(w / (float) mBitmap.getWidth(), h / (float) mBitmap.getHeight());
            mLeft = (w - mBitmap.getWidth() * mScale) / 2;
            mTop = (h - mBitmap.getHeight() * mScale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.translate(mLeft, mTop);
            canvas.scale(mScale, mScale);
            canvas.drawBitmap(mBitmap, 0, 0, null);
            canvas.drawRect(mCut, mPaint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = (event.getX() - mLeft) / mScale, y = (event.getY() - mTop) / mScale;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 0..3: 左上、右上、右下、左下角；4: 整体移动
                float[] cx = {mCut.left, mCut.right, mCut.right, mCut.left};
                float[] cy = {mCut.top, mCut.top, mCut.bottom, mCut.bottom};
                float touch = 60 / mScale;
                mDrag = mCut.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(cx[i] - x, cy[i] - y) < touch) {
                        mDrag = i;
                        touch = (float) Math.hypot(cx[i] - x, cy[i] - y);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && mDrag >= 0) {
                float w = mBitmap.getWidth(), h = mBitmap.getHeight();
                x = Math.max(0, Math.min(w, x));
                y = Math.max(0, Math.min(h, y));
                if (mDrag == 4) {
                    float dx = Math.max(-mCut.left, Math.min(w - mCut.right, x - mLastX));
                    float dy = Math.max(-mCut.top, Math.min(h - mCut.bottom, y - mLastY));
                    mCut.offset(dx, dy);
                } else {
                    if (mDrag == 0 || mDrag == 3) mCut.left = Math.min(x, mCut.right - 1);
                    if (mDrag == 1 || mDrag == 2) mCut.right = Math.max(x, mCut.left + 1);
                    if (mDrag == 0 || mDrag == 1) mCut.top = Math.min(y, mCut.bottom - 1);
                    if (mDrag == 2 || mDrag == 3) mCut.bottom = Math.max(y, mCut.top + 1);
                }
                invalidate();
            }
            mLastX = x;
            mLastY = y;
            return true;
        }
    }
}
