/*
 * Draws a closed outline through four corner points over a preview, and lets other threads set or
 * read those points. setPoints and getPoints copy the eight floats while holding a lock on
 * mPoints, and onDraw builds its path under the same lock, so a frame never mixes old and new
 * corners. setPoints repaints through postInvalidate, which may be called from any thread.
 */
package org.opencv.scan.Core.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 盖在预览上的视图，画出检测到的文档四边形
 */
public class MarkerView extends View {
    /**
     * x,y pairs for the four corners, stored in the order x0,y0 to x3,y3.
     */
    private final float[] mPoints = new float[8];
    private boolean mHasPoints;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#3F8EFC"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
    }

    /**
     * 视图的宽高
     */
    public float[] getViewPort() {
        return new float[]{getWidth(), getHeight()};
    }

    /**
     * 设置四个角（左上、右上、右下、左下，8个数），null 表示清除
     */
    public void setPoints(float[] points) {
        synchronized (mPoints) {
            // A null input only clears the flag; the old numbers stay and getPoints still returns
            // them.
            mHasPoints = points != null;
            if (mHasPoints) {
                // Copies exactly eight values, so points must hold at least eight.
                System.arraycopy(points, 0, mPoints, 0, 8);
            }
        }
        postInvalidate();
    }

    public void getPoints(float[] pointsCollector) {
        synchronized (mPoints) {
            // pointsCollector must have room for at least eight floats.
            System.arraycopy(mPoints, 0, pointsCollector, 0, 8);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (mPoints) {
            if (!mHasPoints) {
                return;
            }
            mPath.reset();
            mPath.moveTo(mPoints[0], mPoints[1]);
            for (int i = 2; i < 8; i += 2) {
                mPath.lineTo(mPoints[i], mPoints[i + 1]);
            }
            mPath.close();
        }
        // Drawn outside the lock, because only onDraw changes mPath.
        canvas.drawPath(mPath, mPaint);
    }
}
