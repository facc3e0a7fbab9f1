/*
 * Opens the drawing board and keeps its pen settings. startDraw puts the result callback in a
 * static field before it launches DrawActivity, so the callback travels outside the intent. The
 * size, color and mode accessors read and write the shared "drawsdk" preferences. Each setter
 * commits synchronously, so a getter called right afterwards returns the new value.
 */
package com.brabevel.drawsdklibrary.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brabevel.drawsdklibrary.Activity.DrawActivity;

public class DrawViewSDK {
    private static final String FILE = "drawsdk";
    private static final DrawViewSDK sInstance = new DrawViewSDK();

    /**
     * Static, so each startDraw call replaces the callback left by the previous one.
     */
    public static OnBitmapListener mOnBitmapListener;

    public static DrawViewSDK getInstance() {
        return sInstance;
    }

    /**
     * 打开画板
     */
    public void startDraw(Activity activity, OnBitmapListener onBitmapListener) {
        mOnBitmapListener = onBitmapListener;
        activity.startActivity(new Intent(activity, DrawActivity.class));
    }

    /**
     * 画笔大小
     */
    public static int getBig(Context context) {
        // Returns 10 when nothing is stored. No range is checked on either read or write.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("getBig", 10);
    }

    public static void setBig(Context context, int big) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("getBig", big).commit();
    }

    /**
     * 画笔颜色 "#RRGGBB"
     */
    public static String getColor(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("getColor", "#FF0000");
    }

    public static void setColor(Context context, String color) {
        // The key "getColor" differs from ColorImageViewSDK's "getImgColor", so the pen color and
        // the coloring color are stored separately in the same file.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("getColor", color).commit();
    }

    /**
     * 画图模式：1画线 2擦除 3直线 4矩形 5拖圆 6圆 7文字 9清空
     */
    public static int getDrawMode(Context context) {
        // Returns mode 1 when nothing is stored.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("getDrawMode", 1);
    }

    public static void setDrawMode(Context context, int mode) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("getDrawMode", mode).commit();
    }

    public interface OnBitmapListener {
        void result(boolean isSuccess, Bitmap bitmap);
    }

    public interface OnDrawTextUpListener {
        void result(boolean isOk);
    }
}
