/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * A plain camera: "what the camera sees" is a picture handed to it (see(Bitmap), or the file named by the system
 * property fotoapparat.scene; blank grey when none). While started it feeds that picture as NV21 preview frames to
 * the frame processor, shows it in the CameraView, and takePicture() returns it.
 */
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

public class Fotoapparat {
    /** 预览帧间隔（毫秒） */
    public static final long FRAME_INTERVAL = 100;

    private static Bitmap sScene;

    private final FrameProcessor mFrameProcessor;
    private final CameraConfiguration mConfiguration;
    private final CameraView mCameraView;
    private volatile Thread mPreviewThread;

    Fotoapparat(FrameProcessor frameProcessor, CameraConfiguration configuration, CameraView cameraView) {
        mFrameProcessor = frameProcessor;
        mConfiguration = configuration;
        mCameraView = cameraView;
    }

    /** 设置相机"看到"的画面 */
    public static void see(Bitmap scene) {
        sScene = scene;
    }

    /** 相机当前看到的画面 */
    static Bitmap scene() {
        Bitmap scene = sScene;
        if (scene == null && System.getProperty("fotoapparat.scene") != null) {
            scene = BitmapFactory.decodeFile(System.getProperty("fotoapparat.scene"));
        }
        if (scene == null) {
            scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            scene.eraseColor(Color.GRAY);
        }
        return scene;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public CameraConfiguration getConfiguration() {
        return mConfiguration;
    }

    /**
     * No camera is opened here: start only feeds the scene to the frame processor every
     * FRAME_INTERVAL ms on a daemon thread.
     */
    public synchronized void start() {
        if (mPreviewThread != null) {
            return;
        }
        if (mCameraView != null) {
            // 预览：画面铺满视图，与帧处理器换算到视图的坐标一致
            mCameraView.setBackground(new BitmapDrawable(mCameraView.getResources(), scene()));
        }
        mPreviewThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mPreviewThread == Thread.currentThread()) {
                    if (mFrameProcessor != null) {
                        mFrameProcessor.process(Frame.fromBitmap(scene(), 0));
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "fotoapparat-preview");
        mPreviewThread.setDaemon(true);
        mPreviewThread.start();
    }

    public synchronized void stop() {
        Thread thread = mPreviewThread;
        mPreviewThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public boolean isStarted() {
        return mPreviewThread != null;
    }

    /** 拍照：结果在主线程回调 */
    public PhotoResult takePicture() {
        Bitmap picture = scene();
        return new PhotoResult(picture.copy(Bitmap.Config.ARGB_8888, true), new Handler(Looper.getMainLooper()));
    }

    public void updateConfiguration(UpdateConfiguration updateConfiguration) {
        if (updateConfiguration.flashMode != null) {
            mConfiguration.flashMode = updateConfiguration.flashMode;
        }
    }

    public static class Builder {
        private FrameProcessor mFrameProcessor;
        private CameraView mCameraView;
        private final CameraConfiguration mConfiguration = new CameraConfiguration();

        /**
         * Ignores the selector, unlike the real builder, which applies it to the camera;
         * lensPosition, focusView and previewScaleType below are dropped the same way.
         */
        public Builder previewFpsRange(Object selector) {
            return this;
        }

        public Builder sensorSensitivity(Object selector) {
            return this;
        }

        public Builder frameProcessor(FrameProcessor frameProcessor) {
            mFrameProcessor = frameProcessor;
            return this;
        }

        public Builder into(CameraView cameraView) {
            mCameraView = cameraView;
            return this;
        }

        public Builder focusView(FocusView focusView) {
            return this;
        }

        public Builder previewScaleType(ScaleType scaleType) {
            return this;
        }

        public Builder lensPosition(Object selector) {
            return this;
        }

        public Fotoapparat build() {
            return new Fotoapparat(mFrameProcessor, mConfiguration, mCameraView);
        }
    }
}
