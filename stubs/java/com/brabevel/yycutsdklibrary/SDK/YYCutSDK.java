/*
 * Stand-in for the maker's picture cutting library (com.brabevel.yycutsdklibrary, not served by any registry).
 * cut opens CutActivity: a rectangle dragged over the picture; confirm crops it, saves it to a file and answers
 * result(true, path, bitmap).
 */
package com.brabevel.yycutsdklibrary.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class YYCutSDK {
    static OnYYCutListener mOnYYCutListener;

    private final Context mContext;

    private YYCutSDK(Context context) {
        mContext = context;
    }

    public static YYCutSDK getInstance(Context context) {
        return new YYCutSDK(context);
    }

    /**
     * 裁剪图片
     *
     * @param path  图片路径
     * @param free  是否自由裁剪（本替身只有自由矩形）
     * @param shape 裁剪形状
     */
    public void cut(String path, boolean free, CutShape shape, OnYYCutListener listener) {
        mOnYYCutListener = listener;
        Intent intent = new Intent(mContext, CutActivity.class);
        intent.putExtra("path", path);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public enum CutShape {
        Rect
    }

    public interface OnYYCutListener {
        void result(boolean isSuccess, String path, Bitmap bitmap);
    }
}
