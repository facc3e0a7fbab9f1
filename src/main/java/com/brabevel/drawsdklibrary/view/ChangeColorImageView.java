/*
 * Shows a bitmap scaled to fit and centered, lets the user paint freehand strokes over it, and
 * exports the painted result at the bitmap's own size. Touch points pass through the inverse of
 * the fit matrix, so every stroke path is stored in bitmap pixels. onDraw applies the forward
 * matrix to draw both the picture and the strokes, and getImageBitmap replays the same paths onto
 * a copy. Undo and redo move whole strokes between two lists, and changed() tells the OnDoListener
 * whether each list is non-empty.
 */
package com.brabevel.drawsdklibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 在图片上涂色：笔画记在图片的坐标里，保存时画到原图大小的图上
 */
public class ChangeColorImageView extends View {
    /**
     * Finished strokes in drawing order; undo removes the last one.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    /**
     * Strokes taken off by undo. Finishing a new stroke empties this list, so redo can only
     * restore an unbroken run of undos.
     */
    private final List<Stroke> mRedoStrokes = new ArrayList<>();
    private final Matrix mMatrix = new Matrix();
    /**
     * Maps view coordinates back to bitmap coordinates. updateMatrix keeps it in step with
     * mMatrix.
     */
    private final Matrix mInvertMatrix = new Matrix();

    private Bitmap mBitmap;
    private int mPaintColor = Color.RED;
    /**
     * The stroke under the finger between ACTION_DOWN and ACTION_UP. It is drawn on top but cannot
     * be undone until it is committed.
     */
    private Stroke mNowStroke;
    private OnDoListener mOnDoListener;

    public ChangeColorImageView(Context context) {
        super(context);
    }

    public ChangeColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Existing strokes are kept and stay in bitmap pixels, so they land on the same pixel
     * positions of the new picture.
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateMatrix();
        invalidate();
    }

    /**
     * Affects only strokes started after this call, because each stroke keeps the Paint it was
     * created with.
     */
    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public void setOnDoListener(OnDoListener onDoListener) {
        mOnDoListener = onDoListener;
    }

    public void undo() {
        if (!mStrokes.isEmpty()) {
            mRedoStrokes.add(mStrokes.remove(mStrokes.size() - 1));
            changed();
        }
    }

    public void redo() {
        if (!mRedoStrokes.isEmpty()) {
            mStrokes.add(mRedoStrokes.remove(mRedoStrokes.size() - 1));
            changed();
        }
    }

    public void clear() {
        mStrokes.clear();
        mRedoStrokes.clear();
        changed();
    }

    /**
     * 原图加上涂的颜色
     */
    public Bitmap getImageBitmap() {
        if (mBitmap == null) {
            return null;
        }
        // Draws on a mutable ARGB_8888 copy, so the shown picture is left untouched. The paths are
        // already in bitmap pixels, so no matrix is applied.
        Bitmap bitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.mPath, stroke.mPaint);
        }
        return bitmap;
    }

    /**
     * Runs after every change to the stroke lists: it repaints and reports the new undo and redo
     * availability.
     */
    private void changed() {
        invalidate();
        if (mOnDoListener != null) {
            mOnDoListener.canunDo(!mStrokes.isEmpty());
            mOnDoListener.canReDo(!mRedoStrokes.isEmpty());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the matrix must be rebuilt each time the size
        // changes.
        updateMatrix();
    }

    /**
     * 图片居中缩放显示
     */
    private void updateMatrix() {
        mMatrix.reset();
        // With no bitmap, or before layout, the matrix stays identity, so touches map one to one.
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // CENTER scales uniformly so the whole bitmap fits, then centers the spare space. For
            // example, a 2000x1000 picture in a 1000x1000 view is scaled by 0.5 and drawn 250 px
            // down.
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // onTouchEvent uses this inverse to turn touch positions into bitmap positions.
        mMatrix.invert(mInvertMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // save/restore keeps the matrix from affecting anything drawn after this view's content.
        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.mPath, stroke.mPaint);
        }
        if (mNowStroke != null) {
            canvas.drawPath(mNowStroke.mPath, mNowStroke.mPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // Touches arrive in view pixels and are converted to bitmap pixels before they are added
        // to the path.
        float[] point = {event.getX(), event.getY()};
        mInvertMatrix.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(mPaintColor);
                // The pen is 10dp wide on screen, and mapRadius through the inverse converts that
                // into bitmap pixels. With density 2 and a fit scale of 0.5, the stored width is
                // 40, which draws back as 20 screen px.
                paint.setStrokeWidth(mInvertMatrix.mapRadius(10 * getResources().getDisplayMetrics().density));
                mNowStroke = new Stroke(paint);
                mNowStroke.mPath.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mNowStroke != null) {
                    mNowStroke.mPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mNowStroke != null) {
                    mNowStroke.mPath.lineTo(point[0], point[1]);
                    mStrokes.add(mNowStroke);
                    // Committing a new stroke discards the undone history.
                    mRedoStrokes.clear();
                    mNowStroke = null;
                    changed();
                }
                break;
            default:
                break;
        }
        // Repaints on every event so the stroke in progress follows the finger.
        invalidate();
        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        return true;
    }

    /**
     * Pairs a path with its own Paint so that later color changes do not recolor old strokes.
     */
    private static class Stroke {
        final Path mPath = new Path();
        final Paint mPaint;

        Stroke(Paint paint) {
            mPaint = paint;
        }
    }

    public interface OnDoListener {
        void canReDo(boolean canReDo);

        /**
         * Receives whether undo is possible. changed() calls it together with canReDo.
         */
        void canunDo(boolean canUnDo);
    }
}
