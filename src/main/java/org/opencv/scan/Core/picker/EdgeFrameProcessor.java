/*
 * Finds a document's four corners in each camera preview frame, maps them onto the view, and
 * drives automatic capture from them. `process` takes the frame's luminance plane as a grey bitmap
 * and passes it to `ScanUtils.detectEdge`. It rescales the corners to the view size reported by
 * the activity, then hands them to the activity and to the nested `AutoCapturer`. `AutoCapturer`
 * counts how many frames in a row the corners have stayed still, and fires one capture when that
 * count reaches `STEADY_FRAMES`. `activeAutoCapture` re-arms it for the next capture. `destroy`
 * drops the activity reference and stops both processing and capture.
 */
package org.opencv.scan.Core.picker;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.scan.Core.util.ScanUtils;
import org.opencv.scan.SDK.ScanCameraActivity;

import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;

/**
 * 相机预览帧处理：检测每一帧中文档的四个角，换算到 MarkerView 上显示，并交给自动拍照器
 */
public class EdgeFrameProcessor implements FrameProcessor {
    /**
     * 四角连续稳定多少帧后自动拍照
     */
    public static final int STEADY_FRAMES = 5;
    /**
     * 四角移动小于视图短边的这个比例算稳定
     */
    public static final float STEADY_TOLERANCE = 0.03f;

    private final Context mContext;
    private ScanCameraActivity mActivity;
    /**
     * Volatile because the preview thread reads it while UI-side calls such as
     * `setActiveProcessor` or `destroy` write it.
     */
    private volatile boolean mActiveProcessor = true;
    private volatile int mRotateDegree;
    private final AutoCapturer mAutoCapturer = new AutoCapturer();

    public EdgeFrameProcessor(Context context, ScanCameraActivity activity) {
        mContext = context;
        mActivity = activity;
    }

    @Override
    public void process(Frame frame) {
        // Copied into a local so that a `destroy` on another thread, which sets the field to null,
        // cannot cause a null dereference partway through one frame.
        ScanCameraActivity activity = mActivity;
        if (!mActiveProcessor || activity == null) {
            return;
        }
        float[] viewPort = activity.getViewPort();
        // The view has no size before layout, and dividing by it would map every corner to 0.
        if (viewPort[0] <= 0 || viewPort[1] <= 0) {
            return;
        }
        mRotateDegree = frame.rotation;
        // The detector gets the angle that undoes the frame's rotation. So a 90° frame is passed
        // 270, and a 0° frame is passed (360 - 0) % 360 = 0.
        float[] points = ScanUtils.detectEdge(toBitmap(frame), (360 - frame.rotation) % 360);
        // For 90° or 270° the rotated picture has width and height swapped. For a 640×480 frame at
        // 90°, w = 480 and h = 640. On a 1080×1440 view, x is then scaled by 1080 / 480 = 2.25.
        float w = frame.rotation % 180 == 0 ? frame.width : frame.height;
        float h = frame.rotation % 180 == 0 ? frame.height : frame.width;
        float[] edges = new float[8];
        for (int i = 0; i < 8; i += 2) {
            edges[i] = points[i] * viewPort[0] / w;
            edges[i + 1] = points[i + 1] * viewPort[1] / h;
        }
        // 四边形几乎占满整个画面：没有找到文档
        boolean found = area(points) < 0.95f * w * h;
        // Checked again because detection may take long enough for the processor to be switched
        // off in the meantime.
        if (mActiveProcessor) {
            activity.setPoints(found ? edges : null);
            // When no document is found, the capturer still gets the full view rectangle, so
            // `getLatestEdges` has a usable crop.
            mAutoCapturer.onEdges(activity, found ? edges : new float[]{0, 0, viewPort[0], 0, viewPort[0], viewPort[1], 0, viewPort[1]}, found, viewPort);
        }
    }

    /**
     * NV21 预览帧的亮度平面转成灰度图
     */
    private static Bitmap toBitmap(Frame frame) {
        // Only the first width × height bytes of the frame are read. That is the luminance plane,
        // and each byte is copied into R, G and B with full alpha.
        int[] pixels = new int[frame.width * frame.height];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame.image[i] & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Shoelace formula over the four (x, y) pairs in order. `p[(i + 3) % 8]` is the next corner's
     * y, and wrapping closes the quad back to corner 0.
     */
    private static float area(float[] p) {
        float s = 0;
        for (int i = 0; i < 8; i += 2) {
            s += p[i] * p[(i + 3) % 8] - p[(i + 2) % 8] * p[i + 1];
        }
        return Math.abs(s) / 2;
    }

    public void setActiveProcessor(boolean active) {
        mActiveProcessor = active;
    }

    public void activeAutoCapture() {
        // Synchronized with `onEdges`, so a frame cannot bump the count between the reset and the
        // enable. Without the reset, a count built up while disabled would fire at once.
        synchronized (mAutoCapturer) {
            mAutoCapturer.mSteadyCount = 0;
            mAutoCapturer.mEnabled = true;
        }
    }

    public void disableAutoCapturer() {
        mAutoCapturer.mEnabled = false;
        ScanCameraActivity activity = mActivity;
        if (activity != null) {
            activity.hideToast();
        }
    }

    public int getRotateDegree() {
        return mRotateDegree;
    }

    public AutoCapturer getAutoCapturer() {
        return mAutoCapturer;
    }

    public void destroy() {
        mActiveProcessor = false;
        mAutoCapturer.mEnabled = false;
        mActivity = null;
    }

    /**
     * 自动拍照器：四角在视图上连续 STEADY_FRAMES 帧基本不动时触发拍照，触发后关闭，直到再次启用
     */
    public static class AutoCapturer {
        private volatile boolean mEnabled;
        private int mSteadyCount;
        private float[] mLastEdges;
        private volatile float[] mLatestEdges;

        /**
         * Synchronized because the preview thread calls it while `activeAutoCapture` runs on
         * another thread. The steady count is kept up even while disabled.
         */
        synchronized void onEdges(ScanCameraActivity activity, float[] edges, boolean found, float[] viewPort) {
            mLatestEdges = edges;
            // On a 1080×1920 view the tolerance is 0.03 × 1080 = 32.4 px, and every corner must
            // move less than that. With five steady comparisons needed, at least six found frames
            // in a row are required.
            boolean steady = found && mLastEdges != null && maxShift(mLastEdges, edges) < STEADY_TOLERANCE * Math.min(viewPort[0], viewPort[1]);
            // Not-found frames clear the previous edges, so the steady run restarts from the next
            // found frame.
            mLastEdges = found ? edges : null;
            mSteadyCount = steady ? mSteadyCount + 1 : 0;
            // Toasts and capture only happen while enabled and while the activity is not already
            // locking a capture.
            if (!mEnabled || activity.isLockingCapture()) {
                return;
            }
            if (!found) {
                activity.toast("请将文档放入取景框内");
            } else if (mSteadyCount >= STEADY_FRAMES) {
                // Disabled before firing so later frames cannot trigger a second capture. Only
                // `activeAutoCapture` turns it back on.
                mEnabled = false;
                mSteadyCount = 0;
                activity.hideToast();
                activity.fireCaptureByAutoCapturer();
            } else {
                activity.toast("请保持稳定，即将自动拍照");
            }
        }

        private static float maxShift(float[] a, float[] b) {
            float max = 0;
            for (int i = 0; i < 8; i += 2) {
                max = Math.max(max, (float) Math.hypot(a[i] - b[i], a[i + 1] - b[i + 1]));
            }
            return max;
        }

        /**
         * 最近一帧的四个角（视图坐标；没找到文档时为整个视图）
         */
        public float[] getLatestEdges() {
            float[] edges = mLatestEdges;
            // Returns a copy so callers cannot change the array the preview thread stored.
            return edges == null ? null : edges.clone();
        }
    }
}
