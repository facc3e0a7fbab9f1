/*
 * Stores the picture and the result callback in static fields, then starts ColorImageActivity with
 * a plain intent that carries no extras. The coloring color is also kept here, in the shared
 * "drawsdk" preferences.
 */
package com.brabevel.drawsdklibrary.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brabevel.drawsdklibrary.Activity.ColorImageActivity;

public class ColorImageViewSDK {
    private static final String FILE = "drawsdk";
    private static final ColorImageViewSDK sInstance = new ColorImageViewSDK();

    /**
     * Static and shared, so a later startColor call replaces the picture and callback from an
     * earlier one.
     */
    public static Bitmap mBitmap;
    public static DrawViewSDK.OnBitmapListener mOnBitmapListener;

    public static ColorImageViewSDK getInstance() {
        return sInstance;
    }

    /**
     * 在图片上涂色
     */
    public void startColor(Activity activity, Bitmap bitmap, DrawViewSDK.OnBitmapListener onBitmapListener) {
        mBitmap = bitmap;
        mOnBitmapListener = onBitmapListener;
        activity.startActivity(new Intent(activity, ColorImageActivity.class));
    }

    public static String getColor(Context context) {
        // Falls back to red when nothing has been saved. It shares the "drawsdk" file with
        // DrawViewSDK but uses the key "getImgColor", so this color is independent of the pen
        // color.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("getImgColor", "#FF0000");
    }

    public static void setColor(Context context, String color) {
        // commit() writes synchronously on the calling thread, so a getColor call right after this
        // sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("getImgColor", color).commit();
    }
}
