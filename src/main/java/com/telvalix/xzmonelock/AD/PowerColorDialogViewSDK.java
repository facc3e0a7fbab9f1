/*
 * Covers the screen with an opaque black overlay window as a software lock, and removes it again.
 * show adds the view once and keeps it in mView, so repeated calls do nothing until hide runs.
 * hide uses the WindowManager that show obtained. If adding the TYPE_APPLICATION_OVERLAY window
 * fails, for example without the overlay permission, the exception is logged and mView stays null.
 */
package com.telvalix.xzmonelock.AD;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * 软件锁屏：全屏黑色悬浮窗，亮屏、灭屏、解锁、Home 时隐藏
 */
public class PowerColorDialogViewSDK {
    private static final PowerColorDialogViewSDK ourInstance = new PowerColorDialogViewSDK();
    private WindowManager mWindowManager;
    private View mView;

    public static PowerColorDialogViewSDK getInstance() {
        return ourInstance;
    }

    private PowerColorDialogViewSDK() {
    }

    public void show() {
        if (mView != null) {
            // A second show while the cover is up is ignored, so only one window ever exists.
            return;
        }
        try {
            Context context = MyApp.getContext();
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.OPAQUE);
            View view = new View(context);
            view.setBackgroundColor(Color.BLACK);
            mWindowManager.addView(view, params);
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
        // Cleared even if removal threw, so the next show starts afresh.
        mView = null;
    }
}
