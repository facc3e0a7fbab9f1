/*
 * Stand-in for the maker's picture chooser library (com.brabevel.yychosesdk, not served by any registry).
 * chosePic opens the system picture picker, camera the system camera (both through ChoseActivity); every
 * picture is copied to a file of the app and handed on as a Photo.
 */
package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.content.Intent;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.util.ArrayList;

public class YYChoseSDK {
    static OnSelectListener mOnSelectListener;

    private final Activity mActivity;

    private YYChoseSDK(Activity activity) {
        mActivity = activity;
    }

    public static YYChoseSDK getInstance(Activity activity) {
        return new YYChoseSDK(activity);
    }

    /**
     * 从相册选择图片
     *
     * @param showCamera 是否显示拍照（系统选择器自带）
     * @param maxCount   最多选择几张
     */
    public void chosePic(boolean showCamera, int maxCount, OnSelectListener listener) {
        start(ChoseActivity.MODE_PIC, maxCount, listener);
    }

    /**
     * 系统相机拍照
     */
    public void camera(OnSelectListener listener) {
        start(ChoseActivity.MODE_CAMERA, 1, listener);
    }

    private void start(int mode, int maxCount, OnSelectListener listener) {
        mOnSelectListener = listener;
        Intent intent = new Intent(mActivity, ChoseActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("maxCount", maxCount);
        mActivity.startActivity(intent);
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photos, boolean isOriginal);

        void onCancel();
    }
}
