/*
 * Launches the scan, crop and filter screens and hands their outcome back through one static
 * listener. Each public entry method first stores the caller's listener and then starts an
 * activity. The two camera methods first ask for camera permission through YYPerUtils and call
 * result(false, null) if it is refused. The listener, the mOne flag and the bitmaps list are
 * public static fields, so each new call replaces the listener and mode left by the one before it.
 */
package org.opencv.scan.SDK;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描SDK
 */
public class YYScanSDK {
    /**
     * 单例对象
     */
    private static final YYScanSDK ourInstance = new YYScanSDK();

    /**
     * 获取单例对象(这是一种Static单例模式的写法)
     */
    public static YYScanSDK getInstance() {
        // The instance is created eagerly when the class loads, so this needs no locking or null
        // check.
        return ourInstance;
    }

    /**
     * 最近一次启动页面所用的Intent
     */
    private Intent mIntent;
    /**
     * 全局共享的图片列表
     */
    public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    /**
     * 是否只需要一张Bitmap
     */
    public static boolean mOne;

    /**
     * 单例化
     */
    private YYScanSDK() {
    }

    /**
     * 多页拍照
     *
     * @param context 执行上下文
     * @param l       监听器
     */
    public void cameraScan(final Context context, OnBitmapListResultListener l) {
        mOnBitmapListResultListener = l;
        // False selects multi-page mode; it is set before the permission request so the mode is
        // already in place when the camera screen opens.
        mOne = false;
        // The activity start happens only inside the callback, after permission is granted.
        YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照获取图片、扫描文档、打开闪光灯等",
                new OnPerListener() {
                    @Override
                    public void result(boolean success, String permission) {
                        if (success) {
                            mIntent = new Intent(context, ScanCameraActivity.class);
                            // An Application context has no task of its own, so starting an
                            // activity from it needs FLAG_ACTIVITY_NEW_TASK; an Activity context
                            // starts the screen in its current task.
                            if (context instanceof Application) {
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(mIntent);
                        } else {
                            // The listener may be null if the caller passed none, so the refusal
                            // is reported only when one is set.
                            if (mOnBitmapListResultListener != null) {
                                mOnBitmapListResultListener.result(false, null);
                            }
                        }
                    }
                });
    }

    /**
     * 单张拍照
     *
     * @param context 执行上下文
     * @param l       监听器
     */
    public void cameraScanOne(final Context context, OnBitmapListResultListener l) {
        mOnBitmapListResultListener = l;
        // Same flow as cameraScan, but with mOne set to true for single-shot mode.
        mOne = true;
        YYPerUtils.cameraThree(context, "相机权限申请目的：\n用于拍照获取图片、扫描文档、打开闪光灯等",
                new OnPerListener() {
                    @Override
                    public void result(boolean success, String permission) {
                        if (success) {
                            mIntent = new Intent(context, ScanCameraActivity.class);
                            if (context instanceof Application) {
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(mIntent);
                        } else {
                            if (mOnBitmapListResultListener != null) {
                                mOnBitmapListResultListener.result(false, null);
                            }
                        }
                    }
                });
    }

    /**
     * 单张图片裁剪
     *
     * @param imgPath 图片路径
     * @param l       监听器
     */
    public void correctImage(Context context, String imgPath, OnBitmapListResultListener l) {
        // There is no permission request here; the path is passed to the crop screen as the
        // "imgPath" extra.
        mOnBitmapListResultListener = l;
        mIntent = new Intent(context, ChoseImgActivity.class);
        mIntent.putExtra("imgPath", imgPath);
        if (context instanceof Application) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mIntent);
    }

    /**
     * 单张图片滤镜处理
     *
     * @param imgPath 图片路径
     * @param l       监听器
     */
    public void filterImage(Context context, String imgPath, OnBitmapListResultListener l) {
        mOnBitmapListResultListener = l;
        mIntent = new Intent(context, FilterImgOneActivity.class);
        mIntent.putExtra("imgPath", imgPath);
        if (context instanceof Application) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mIntent);
    }

    /**
     * 结果监听器
     */
    public interface OnBitmapListResultListener {
        /**
         * The camera methods call this with success false and a null list when permission is
         * refused.
         */
        void result(boolean success, List<Bitmap> bitmaps);
    }

    /**
     * 结果监听器
     */
    public static OnBitmapListResultListener mOnBitmapListResultListener;
}
