/*
 * Builds a full-screen overlay in code and adds it to the host activity's parent layout: a
 * CropView showing the picture with four draggable corners, a hidden progress spinner, and a
 * confirm button. The host activity must implement QuickViewCallback and may implement
 * QuickViewActionCallback. Confirming shows the spinner and calls onActionClick; the host later
 * calls hideProgress and detach. detach reads the corners before removing the overlay and hands
 * them to onQuickViewDetach, in the same viewport coordinates as RawBitmapDocument.mEdgePoints.
 */
package org.opencv.scan.Core.picker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.opencv.scan.Core.model.RawBitmapDocument;
import org.opencv.scan.Core.util.ScanUtils;

/**
 * 裁剪快速视图：盖在 getParentLayout() 上，显示图片和可拖动的四个角，点击确定交给 onActionClick
 */
public class CropEdgeQuickView {
    private QuickViewCallback mCallback;
    private QuickViewActionCallback mActionCallback;
    private RawBitmapDocument mBitmapDocument;
    private LinearLayout mLayout;
    private CropView mCropView;
    private ProgressBar mProgressBar;

    public void attachAndPresent(Activity activity, RawBitmapDocument bitmapDocument) {
        // Presenting again first removes the previous overlay, so only one is attached at a time.
        if (isAttached()) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        // Throws ClassCastException when the activity does not implement QuickViewCallback; the
        // action callback is optional and stays null otherwise.
        mCallback = (QuickViewCallback) activity;
        mActionCallback = activity instanceof QuickViewActionCallback ? (QuickViewActionCallback) activity : null;
        mBitmapDocument = bitmapDocument;

        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.BLACK);
        // A clickable root consumes touches so they do not reach views beneath the overlay.
        mLayout.setClickable(true);
        FrameLayout content = new FrameLayout(activity);
        mCropView = new CropView(activity, bitmapDocument);
        content.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(activity);
        mProgressBar.setVisibility(View.GONE);
        content.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Weight 1 with zero height lets the picture area take all the space left above the
        // confirm button.
        mLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView action = new TextView(activity);
        action.setText("确定");
        action.setTextColor(Color.WHITE);
        action.setTextSize(16);
        action.setGravity(Gravity.CENTER);
        action.setPadding(60, 40, 60, 40);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays visible until the host calls hideProgress; further clicks
                // still reach this listener meanwhile.
                mProgressBar.setVisibility(View.VISIBLE);
                if (mActionCallback != null) {
                    mActionCallback.onActionClick();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        mLayout.addView(action, lp);

        mCallback.getParentLayout().addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCallback.onQuickViewAttach();
    }

    public boolean isAttached() {
        return mLayout != null && mLayout.getParent() != null;
    }

    public void detach() {
        if (!isAttached()) {
            return;
        }
        float[] points = new float[8];
        // Corners are copied before the overlay is removed and mLayout is cleared; mCropView is
        // kept, so getCurrentEdge still returns the last corners afterwards.
        getCurrentEdge(points);
        ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        mLayout = null;
        mCallback.onQuickViewDetach(points);
    }

    public RawBitmapDocument getBitmapDocument() {
        return mBitmapDocument;
    }

    /**
     * 当前四个角，与 RawBitmapDocument.mEdgePoints 同一坐标（文档的 viewPort）
     */
    public void getCurrentEdge(float[] out) {
        // out needs at least 8 entries; before any attach it is left unchanged.
        if (mCropView != null) {
            System.arraycopy(mCropView.mPoints, 0, out, 0, 8);
        }
    }

    public void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示图片和四边形，拖动离手指最近的角
     */
    static class CropView extends View {
        /**
         * Corner coordinates in viewport units, as x,y pairs in the document's clockwise order; a
         * separate copy, so dragging leaves document.mEdgePoints unchanged.
         */
        final float[] mPoints = new float[8];
        private final float[] mViewPort;
        private final Bitmap mBitmap;
        private final RectF mDst = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private float mScale = 1;
        private int mDrag = -1;

        CropView(Context context, RawBitmapDocument document) {
            super(context);
            System.arraycopy(document.mEdgePoints, 0, mPoints, 0, 8);
            mViewPort = document.mViewPort;
            // For a nonzero rotation the picture goes through ScanUtils.rotateBitMap, so it is
            // drawn in the same turned space as the corners.
            mBitmap = document.mRotate % 360 == 0 ? document.mPhoto : ScanUtils.rotateBitMap(document.mPhoto, document.mRotate);
            mPaint.setStrokeWidth(5);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit-centre: the viewport is scaled uniformly to fit and then centred. A 1000x2000
            // viewport in a 1080x1920 view gets scale min(1.08, 0.96) = 0.96, giving a 960x1920
            // area with left 60 and top 0.
            mScale = Math.min(w / mViewPort[0], h / mViewPort[1]);
            float left = (w - mViewPort[0] * mScale) / 2, top = (h - mViewPort[1] * mScale) / 2;
            mDst.set(left, top, left + mViewPort[0] * mScale, top + mViewPort[1] * mScale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, null, mDst, null);
            mPath.reset();
            for (int i = 0; i < 8; i += 2) {
                // Viewport to screen: area origin plus point times scale; onTouchEvent applies the
                // inverse mapping.
                float x = mDst.left + mPoints[i] * mScale, y = mDst.top + mPoints[i + 1] * mScale;
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPath.close();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor("#3F8EFC"));
            canvas.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawCircle(mDst.left + mPoints[i] * mScale, mDst.top + mPoints[i + 1] * mScale, 18, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = (event.getX() - mDst.left) / mScale, y = (event.getY() - mDst.top) / mScale;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDrag = -1;
                    // A grab radius of 60 dp converted to viewport units, so density 3 and scale
                    // 0.96 give 187.5; the nearest corner inside it wins.
                    float nearest = 60 * getResources().getDisplayMetrics().density / mScale;
                    for (int i = 0; i < 8; i += 2) {
                        float d = (float) Math.hypot(mPoints[i] - x, mPoints[i + 1] - y);
                        if (d < nearest) {
                            nearest = d;
                            mDrag = i;
                        }
                    }
                    // Returning false when no corner is near means the rest of the gesture is not
                    // delivered to this view.
                    return mDrag >= 0;
                case MotionEvent.ACTION_MOVE:
                    if (mDrag >= 0) {
                        // Corners are clamped to the viewport, so a corner dragged past the
                        // picture edge stops on that edge.
                        mPoints[mDrag] = Math.max(0, Math.min(mViewPort[0], x));
                        mPoints[mDrag + 1] = Math.max(0, Math.min(mViewPort[1], y));
                        invalidate();
                    }
                    return true;
                default:
                    // Up, cancel and any other action end the drag.
                    mDrag = -1;
                    return true;
            }
        }
    }

    /**
     * Implemented by the host activity: it supplies the container for the overlay and is told once
     * it is attached and, with the final corners, once it is detached.
     */
    public interface QuickViewCallback {
        ViewGroup getParentLayout();

        void onQuickViewAttach();

        void onQuickViewDetach(float[] points);
    }

    public interface QuickViewActionCallback {
        void onActionClick();
    }
}
