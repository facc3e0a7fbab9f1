/*
 * Finds a page's corners in a photo, cuts the page out with a perspective warp and applies display
 * filters, with Android bitmaps converted to and from OpenCV Mats by hand. detectEdge(Bitmap)
 * converts the picture to an RGBA Mat and searches a shrunk grey copy. It then maps the corners
 * through the picture's rotation. buildBitmapDocument later scales such corners from the view port
 * to the rotated photo and warps that region upright. Corners travel as 8 floats (x0,y0…x3,y3),
 * and orderPoints puts them top-left, top-right, bottom-right, bottom-left before they are
 * returned or warped.
 */
package org.opencv.scan.Core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.scan.Core.model.BitmapDocument;
import org.opencv.scan.Core.model.RawBitmapDocument;

/**
 * Document processing with OpenCV. Points are 8 floats, see {@link RawBitmapDocument}.
 */
public class ScanUtils {
    /**
     * Longest side, in pixels, of the grey copy the search runs on; a 3000x2000 picture gets scale
     * 800/3000 ≈ 0.267 and is searched at about 800x533.
     */
    private static final int DETECT_MAX_SIDE = 800;

    /**
     * The 4 corners (top-left, top-right, bottom-right, bottom-left) of the largest document-like
     * quadrilateral, in the coordinates of the picture turned clockwise by orientation; the whole picture's
     * corners when none is found.
     */
    public static float[] detectEdge(Bitmap bitmap, int orientation) {
        // Taken before conversion because the fallback corners and rotatePoints both work in the
        // unrotated bitmap's pixels.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Mat rgba = bitmapToMat(bitmap);
        float[] points = detectEdge(rgba);
        rgba.release();
        // No quadrilateral found: the full frame is used, so the caller always gets 4 corners.
        if (points == null) {
            points = new float[]{0, 0, w, 0, w, h, 0, h};
        }
        // Rotation comes before ordering because turning the picture changes which corner is
        // top-left.
        return orderPoints(rotatePoints(points, w, h, orientation));
    }

    /** Corners found in an RGBA (or grey) Mat, in its own coordinates, or null. */
    public static float[] detectEdge(Mat src) {
        // The scale never exceeds 1, so small pictures are searched at full size; found corners
        // are divided by it to return to src coordinates.
        double scale = Math.min(1.0, (double) DETECT_MAX_SIDE / Math.max(src.width(), src.height()));
        Mat gray = new Mat();
        // The single-channel case copies too, so the in-place resize and blur below never alter
        // the caller's Mat.
        if (src.channels() == 1) {
            src.copyTo(gray);
        } else {
            Imgproc.cvtColor(src, gray, src.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        }
        if (scale < 1.0) {
            Imgproc.resize(gray, gray, new Size(), scale, scale, Imgproc.INTER_AREA);
        }
        // The blur suppresses paper texture and noise so Canny (hysteresis bounds 50 and 150)
        // keeps mainly the strong page borders.
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        Mat edges = new Mat();
        Imgproc.Canny(gray, edges, 50, 150);
        // Dilation closes small gaps in the edge lines so a page border forms one closed contour.
        Imgproc.dilate(edges, edges, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3)));
        List<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        // RETR_LIST returns every contour without nesting, so a page inside other outlines is
        // still found; the hierarchy is not read afterwards.
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        // A candidate must cover more than a tenth of the searched image, e.g. 800x600 needs over
        // 48000 square pixels.
        double minArea = gray.width() * gray.height() * 0.1;
        double bestArea = 0;
        float[] best = null;
        for (MatOfPoint contour : contours) {
            // The convex hull is taken first so a border dented by a finger or shadow still
            // simplifies to 4 corners; hull indices are mapped back to contour points.
            MatOfInt hullIdx = new MatOfInt();
            Imgproc.convexHull(contour, hullIdx);
            Point[] all = contour.toArray();
            int[] idx = hullIdx.toArray();
            Point[] hull = new Point[idx.length];
            for (int i = 0; i < idx.length; i++) {
                hull[i] = all[idx[i]];
            }
            MatOfPoint2f hull2f = new MatOfPoint2f(hull);
            MatOfPoint2f approx = new MatOfPoint2f();
            // Tolerance is 2% of the hull's perimeter, e.g. 40 px for a 2000 px outline; a larger
            // value merges corners, a smaller one keeps extra vertices.
            Imgproc.approxPolyDP(hull2f, approx, 0.02 * Imgproc.arcLength(hull2f, true), true);
            double area = Imgproc.contourArea(approx);
            // Only 4-vertex shapes qualify and the largest area wins; on equal area the earlier
            // contour stays, since the test is strictly greater.
            if (approx.rows() == 4 && area > minArea && area > bestArea) {
                bestArea = area;
                Point[] p = approx.toArray();
                best = new float[8];
                for (int i = 0; i < 4; i++) {
                    // Dividing by scale returns to src pixels, e.g. x 400 at scale 0.267 becomes
                    // about 1500.
                    best[i * 2] = (float) (p[i].x / scale);
                    best[i * 2 + 1] = (float) (p[i].y / scale);
                }
            }
            hullIdx.release();
            hull2f.release();
            approx.release();
            contour.release();
        }
        gray.release();
        edges.release();
        hierarchy.release();
        // approxPolyDP's vertex order follows the contour's direction, so the winner is ordered
        // before returning.
        return best == null ? null : orderPoints(best);
    }

    /** The picture cut along its edge points, made upright and turned by the document's rotation. */
    public static BitmapDocument buildBitmapDocument(RawBitmapDocument document) {
        // Edge points were set on the rotated view, so the photo is turned the same way before
        // sampling.
        Bitmap shown = document.mRotate == 0 ? document.mPhoto : rotateBitMap(document.mPhoto, document.mRotate);
        // mViewPort is the size the points were set in; e.g. a 1080-wide view over a
        // 3240-pixel-wide photo gives sx 3.
        float sx = shown.getWidth() / document.mViewPort[0];
        float sy = shown.getHeight() / document.mViewPort[1];
        float[] p = orderPoints(document.mEdgePoints);
        Point tl = new Point(p[0] * sx, p[1] * sy), tr = new Point(p[2] * sx, p[3] * sy);
        Point br = new Point(p[4] * sx, p[5] * sy), bl = new Point(p[6] * sx, p[7] * sy);
        // Each output side takes the longer of the two opposite edges so the page is not squeezed,
        // e.g. top 900 and bottom 1000 give width 1000.
        int width = (int) Math.round(Math.max(distance(tl, tr), distance(bl, br)));
        int height = (int) Math.round(Math.max(distance(tl, bl), distance(tr, br)));
        // At least 1 pixel, so corners collapsed onto one spot still yield a valid Mat and bitmap.
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        // src and dst list corners in the same order, so each photo corner maps to the matching
        // output corner.
        MatOfPoint2f src = new MatOfPoint2f(tl, tr, br, bl);
        MatOfPoint2f dst = new MatOfPoint2f(new Point(0, 0), new Point(width, 0),
                new Point(width, height), new Point(0, height));
        Mat transform = Imgproc.getPerspectiveTransform(src, dst);
        Mat in = bitmapToMat(shown);
        Mat out = new Mat();
        Imgproc.warpPerspective(in, out, transform, new Size(width, height));
        BitmapDocument result = new BitmapDocument(matToBitmap(out));
        src.release();
        dst.release();
        transform.release();
        in.release();
        out.release();
        return result;
    }

    /** Brightened colour page with higher contrast. */
    public static Bitmap getMagicColorBitmap(Bitmap bitmap) {
        Mat mat = bitmapToMat(bitmap);
        Mat rgb = new Mat();
        Imgproc.cvtColor(mat, rgb, Imgproc.COLOR_RGBA2RGB);
        // Each channel becomes v*1.5-30, saturated to 0..255: 100 gives 120, 200 gives 255, 20
        // gives 0.
        rgb.convertTo(rgb, -1, 1.5, -30);
        Bitmap result = matToBitmap(rgb);
        mat.release();
        rgb.release();
        return result;
    }

    /**
     * matToBitmap spreads the single grey channel back over R, G and B.
     */
    public static Bitmap getGrayBitmap(Bitmap bitmap) {
        Mat mat = bitmapToMat(bitmap);
        Mat gray = new Mat();
        Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGBA2GRAY);
        Bitmap result = matToBitmap(gray);
        mat.release();
        gray.release();
        return result;
    }

    /** Black and white by adaptive threshold. */
    public static Bitmap getBWBitmap(Bitmap bitmap) {
        Mat mat = bitmapToMat(bitmap);
        Mat gray = new Mat();
        Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGBA2GRAY);
        // A pixel becomes 255 when brighter than its 25x25 Gaussian-weighted neighbourhood mean
        // minus 10, else 0, so uneven lighting does not blacken whole regions.
        Imgproc.adaptiveThreshold(gray, gray, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 25, 10);
        Bitmap result = matToBitmap(gray);
        mat.release();
        gray.release();
        return result;
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotateBitMap(Bitmap bitmap, int degrees) {
        // Multiples of 360, including 0 and -360, return the input object itself rather than a
        // copy.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree matrix makes createBitmap swap width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Clockwise degrees (0, 90, 180, 270) from the picture's EXIF orientation. */
    public static int getCameraPhotoOrientation(Context context, Uri uri) {
        // Flipped or transposed EXIF values fall to the default 0, and any failure to open or
        // parse also gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Bitmap to an RGBA Mat (CV_8UC4). */
    public static Mat bitmapToMat(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Android pixels are ARGB ints; bytes are reordered to R, G, B, A to match the RGBA codes
        // used elsewhere, e.g. 0x80FF2010 becomes FF 20 10 80.
        byte[] data = new byte[w * h * 4];
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int c = pixels[i];
            data[j++] = (byte) (c >> 16);
            data[j++] = (byte) (c >> 8);
            data[j++] = (byte) c;
            data[j++] = (byte) (c >>> 24);
        }
        Mat mat = new Mat(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
        return mat;
    }

    /** A grey, RGB or RGBA 8-bit Mat to an ARGB_8888 Bitmap. */
    public static Bitmap matToBitmap(Mat mat) {
        // A 4-channel Mat is read directly; others are converted into a temporary released below,
        // while the caller keeps ownership of mat.
        Mat rgba = mat;
        if (mat.channels() != 4) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, mat.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
        }
        int w = rgba.cols(), h = rgba.rows();
        byte[] data = new byte[w * h * 4];
        rgba.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0, j = 0; i < pixels.length; i++, j += 4) {
            // Reverses bitmapToMat's byte order; & 0xff stops Java's signed bytes from
            // sign-extending into the other channels.
            pixels[i] = (data[j + 3] & 0xff) << 24 | (data[j] & 0xff) << 16 | (data[j + 1] & 0xff) << 8 | (data[j + 2] & 0xff);
        }
        if (rgba != mat) {
            rgba.release();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Points of a w x h picture moved into the picture turned clockwise by degrees. */
    private static float[] rotatePoints(float[] points, int w, int h, int degrees) {
        // Clockwise mapping: at 90 degrees on a 400x300 picture, (0,0) becomes (300,0), the
        // top-right of the 300-wide turned picture.
        float[] out = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = points[i], y = points[i + 1];
            // Negative angles are normalised, e.g. -90 becomes 270; angles that are not multiples
            // of 90 leave the points unchanged.
            switch (((degrees % 360) + 360) % 360) {
                case 90:
                    out[i] = h - y;
                    out[i + 1] = x;
                    break;
                case 180:
                    out[i] = w - x;
                    out[i + 1] = h - y;
                    break;
                case 270:
                    out[i] = y;
                    out[i + 1] = w - x;
                    break;
                default:
                    out[i] = x;
                    out[i + 1] = y;
            }
        }
        return out;
    }

    /** Sorts 4 points clockwise around their centre, starting at the top-left one. */
    private static float[] orderPoints(float[] points) {
        // With y growing downwards, ascending atan2 angle around the centre runs clockwise on
        // screen; for (0,0),(10,0),(10,10),(0,10) the angles are -3π/4, -π/4, π/4, 3π/4.
        final double cx = (points[0] + points[2] + points[4] + points[6]) / 4;
        final double cy = (points[1] + points[3] + points[5] + points[7]) / 4;
        Integer[] order = {0, 1, 2, 3};
        java.util.Arrays.sort(order, (a, b) -> Double.compare(
                Math.atan2(points[a * 2 + 1] - cy, points[a * 2] - cx),
                Math.atan2(points[b * 2 + 1] - cy, points[b * 2] - cx)));
        // The start is the point with the smallest x+y, the top-left; on a tie the earlier one in
        // angle order is kept.
        int start = 0;
        for (int i = 1; i < 4; i++) {
            if (points[order[i] * 2] + points[order[i] * 2 + 1] < points[order[start] * 2] + points[order[start] * 2 + 1]) {
                start = i;
            }
        }
        float[] out = new float[8];
        for (int i = 0; i < 4; i++) {
            int k = order[(start + i) % 4];
            out[i * 2] = points[k * 2];
            out[i * 2 + 1] = points[k * 2 + 1];
        }
        return out;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
