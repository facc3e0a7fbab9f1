/*
 * Shows a draggable floating lock button in an overlay window whose position, size and
 * transparency come from DataUtil. A touch that stays within the touch slop counts as a tap: it
 * vibrates first if enabled, then posts a StartLockBean on the EventBus. A touch that moves
 * further drags the window, and the final position is saved on release. show and hide share mView
 * and mParams as the state of the single window. The update methods always save the new setting
 * but apply it live only while the button is showing.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvalix.xzmonelock.AD.MyApp;
import com.telvalix.xzmonelock.AD.StartLockBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 悬浮锁屏按钮：点击锁屏，拖动移动并保存位置
 */
public class FloatButtomUtils {
    private static final FloatButtomUtils ourInstance = new FloatButtomUtils();
    private WindowManager mWindowManager;
    /**
     * Kept so that drags and size changes edit the same parameters and push them to the window.
     */
    private WindowManager.LayoutParams mParams;
    private ImageView mView;

    public static FloatButtomUtils getInstance() {
        return ourInstance;
    }

    private FloatButtomUtils() {
    }

    public void show() {
        if (mView != null) {
            // Only one button exists at a time; a second show is ignored until hide runs.
            return;
        }
        try {
            final Context context = MyApp.getContext();
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = getWidth(context, DataUtil.getLockFloatWidth(context));
            // FLAG_NOT_FOCUSABLE sends key input to whatever is underneath while the button
            // floats.
            mParams = new WindowManager.LayoutParams(width, width, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // TOP|LEFT makes x and y plain offsets from the top-left corner, which is what the
            // saved location stores.
            mParams.gravity = Gravity.TOP | Gravity.LEFT;
            mParams.x = DataUtil.getLocationX(context);
            mParams.y = DataUtil.getLocationY(context);
            final ImageView view = new ImageView(context);
            view.setImageResource(android.R.drawable.ic_lock_lock);
            // Alpha is stored as 0-100 and the view takes 0.0-1.0, so a stored 60 becomes 0.6.
            view.setAlpha(DataUtil.getLockFloatAlpha(context) / 100f);
            // Movement up to this many pixels still counts as a tap, so small finger jitter does
            // not start a drag.
            final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            view.setOnTouchListener(new View.OnTouchListener() {
                private float mDownX, mDownY;
                private int mStartX, mStartY;
                private boolean mMoved;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw coordinates are relative to the screen and do not shift as the
                            // window moves, unlike getX and getY.
                            mDownX = event.getRawX();
                            mDownY = event.getRawY();
                            mStartX = mParams.x;
                            mStartY = mParams.y;
                            mMoved = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - mDownX;
                            float dy = event.getRawY() - mDownY;
                            // Once past the slop, the gesture stays a drag until release, even if
                            // the finger returns near the start.
                            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                                mMoved = true;
                            }
                            if (mMoved) {
                                // The window follows the finger from where it started. For
                                // example, a start of x=100 and a drag of 35.7 px gives x=135.
                                mParams.x = mStartX + (int) dx;
                                mParams.y = mStartY + (int) dy;
                                mWindowManager.updateViewLayout(view, mParams);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only drags are saved; a tap leaves the stored location unchanged.
                            if (mMoved) {
                                DataUtil.setLocationX(context, mParams.x);
                                DataUtil.setLocationY(context, mParams.y);
                            } else {
                                if (DataUtil.getLockVibrary(context)) {
                                    ClickUtils.onlyVibrate(context);
                                }
                                // This class does not lock the screen itself; the lock is
                                // requested through the EventBus.
                                EventBus.getDefault().post(new StartLockBean(true));
                            }
                            break;
                    }
                    // Consuming every event keeps the whole gesture coming to this listener.
                    return true;
                }
            });
            mWindowManager.addView(view, mParams);
            mView = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (mView == null) {
            return;
        }
        try {
            mWindowManager.removeView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if removal failed, so the next show starts afresh.
        mView = null;
    }

    public void updateAlpha(Context context, int progress) {
        DataUtil.setLockFloatAlpha(context, progress);
        if (mView != null) {
            mView.setAlpha(progress / 100f);
        }
    }

    public void updateWidth(Context context, int progress) {
        DataUtil.setLockFloatWidth(context, progress);
        if (mView != null) {
            // Width and height are kept equal so the button stays square.
            mParams.width = getWidth(context, progress);
            mParams.height = mParams.width;
            mWindowManager.updateViewLayout(mView, mParams);
        }
    }

    /**
     * 宽度进度 0-100 对应 20-120dp
     */
    private int getWidth(Context context, int progress) {
        // For example, progress 30 gives 50dp, which is 150 px at density 3.
        return DpUtil.dip2px(context, 20 + progress);
    }
}
