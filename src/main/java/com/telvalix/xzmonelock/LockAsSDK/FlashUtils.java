/*
 * Turns the device torch on and off and keeps a flag so that repeated open or close calls do
 * nothing. On API 23 and above it sets torch mode on camera id "0" through CameraManager. Below
 * that it opens the legacy Camera, sets torch flash mode and starts preview, and keeps the Camera
 * until close releases it. converse switches between the two states, and getState reports the
 * flag.
 */
package com.telvalix.xzmonelock.LockAsSDK;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class FlashUtils {

    /**
     * The legacy camera held open while the torch is lit below API 23; null when it is not held.
     */
    private Camera mCamera = null;
    /**
     * Fetched only on Lollipop and above, and used only on the API 23+ paths.
     */
    private CameraManager manager;
    private Context context;

    /**
     * Set true at the end of a successful open and false at the end of close; both methods check
     * it first.
     */
    private boolean status = false;

    public FlashUtils(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);//获取CameraManager
        }
        this.context = context;
    }

    /**
     * 打开手电筒
     */

    public void open(){
        if(status)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                // A failure returns before the flag is set, so the state stays off and a later
                // open tries again.
                manager.setTorchMode("0", true);//打开手电筒
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }else{
            PackageManager packageManager = context.getPackageManager();
            FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
            // The torch is set up only when the system lists the flash feature among its available
            // features.
            for (FeatureInfo f : featureInfos) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { // 判断设备是否支持闪光灯
                    try {
                        // Reuses a camera that is already open, so a second open does not call
                        // Camera.open again.
                        if (null == mCamera) {
                            mCamera = Camera.open();
                        }
                        Camera.Parameters parameters = mCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
        // Reached after torch mode succeeds on API 23+, or after the feature loop finishes on
        // older releases.
        status = true;
    }

    /**
     * 关闭手电筒
     */

    public void close(){
        if(!status)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                manager.setTorchMode("0", false);//关闭手电筒
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }else{
            // Releasing the camera and nulling the field makes the next open reacquire it.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        }
        // The flag is cleared even when setTorchMode threw CameraAccessException.
        status = false;
    }


    public void converse(){
        if(status){
            close();
        }else{
            open();
        }
    }
    public boolean getState(){
        return status;
    }
}
