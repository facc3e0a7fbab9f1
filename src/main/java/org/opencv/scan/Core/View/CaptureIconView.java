/*
 * A round shutter button whose click behaviour depends on the capture mode. In manual mode a click
 * captures, in auto mode only fireCaptureByAutoCapturer does, and in none mode neither does. Both
 * paths end in capture, which calls the listener only while the view is unlocked. lockCapture and
 * unlockCapture flip that lock and repaint, turning the inner disc gray while locked.
 */
package org.opencv.scan.Core.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import static org.opencv.scan.SDK.ScanCameraActivity.CAPTURE_MODE_AUTO_CAPTURE;
import static org.opencv.scan.SDK.ScanCameraActivity.CAPTURE_MODE_MANUAL_CAPTURE;
import static org.opencv.scan.SDK.ScanCameraActivity.CAPTURE_MODE_NONE;

/**
 * 拍照按钮：手动模式点击拍照，自动模式由自动拍照器触发；拍照处理中锁定
 */
public class CaptureIconView extends View {
    private CaptureListener mCaptureListener;
    /**
     * Starts in none mode, so nothing captures until a mode is set.
     */
    private int mCaptureMode = CAPTURE_MODE_NONE;
    private boolean mLockingCapture;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CaptureIconView(Context context) {
        this(context, null);
    }

    public CaptureIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps reach performClick, where manual capture happens.
        setClickable(true);
    }

    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    public void setCaptureMode(int captureMode) {
        mCaptureMode = captureMode;
        invalidate();
    }

    public int getCaptureMode() {
        return mCaptureMode;
    }

    /**
     * 自动拍照器触发拍照
     */
    public void fireCaptureByAutoCapturer() {
        if (mCaptureMode == CAPTURE_MODE_AUTO_CAPTURE) {
            capture();
        }
    }

    public void lockCapture() {
        mLockingCapture = true;
        invalidate();
    }

    public void unlockCapture() {
        mLockingCapture = false;
        invalidate();
    }

    public boolean isLockingCapture() {
        return mLockingCapture;
    }

    @Override
    public boolean performClick() {
        if (mCaptureMode == CAPTURE_MODE_MANUAL_CAPTURE) {
            capture();
        }
        // super runs in every mode, so any OnClickListener and the usual click feedback still
        // happen.
        return super.performClick();
    }

    private void capture() {
        // The listener's boolean result is ignored here.
        if (!mLockingCapture && mCaptureListener != null) {
            mCaptureListener.onNewCapture();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes the circles from the smaller half-side. For example, a 200x160 view gives r=80, a
        // 10 px ring at radius 72 and a filled disc of radius 56.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r / 8);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * 0.9f, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLockingCapture ? Color.GRAY : Color.WHITE);
        canvas.drawCircle(cx, cy, r * 0.7f, mPaint);
    }

    public interface CaptureListener {
        boolean onNewCapture();
    }
}
