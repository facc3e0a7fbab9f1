/*
 * Decodes picture URIs into bitmaps and keeps two capture settings in a private SharedPreferences
 * file, each read with a fixed default and written with apply().
 */
package org.opencv.scan.Core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class Tool {
    private static final String SP_NAME = "_scan_setting";
    private static final String KEY_MODEL = "model";
    private static final String KEY_PNG_LIST = "pngList";

    /** Decodes a picture through the content resolver (file and content uris alike). */
    public static Bitmap getBitmapWithUri(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null instead of throwing for data it cannot decode, so that
            // case becomes an IOException; try-with-resources closes the stream either way.
            if (bitmap == null) {
                throw new IOException("不能解码图片：" + uri);
            }
            return bitmap;
        }
    }

    /** Capture mode: 0 auto, 1 manual. */
    public static int getModel(Context context) {
        // Gives 0 (auto) until setModel has stored a value.
        return sp(context).getInt(KEY_MODEL, 0);
    }

    public static void setModel(Context context, int model) {
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
        // following getModel already sees it.
        sp(context).edit().putInt(KEY_MODEL, model).apply();
    }

    /** Manual capture: true = a list of pages, false = a single page. */
    public static boolean getPngList(Context context) {
        return sp(context).getBoolean(KEY_PNG_LIST, false);
    }

    public static void setPngList(Context context, boolean pngList) {
        sp(context).edit().putBoolean(KEY_PNG_LIST, pngList).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
