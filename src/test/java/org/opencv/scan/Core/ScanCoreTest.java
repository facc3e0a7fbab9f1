package org.opencv.scan.Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.scan.Core.model.BitmapDocument;
import org.opencv.scan.Core.model.RawBitmapDocument;
import org.opencv.scan.Core.util.ScanUtils;
import org.opencv.scan.Core.util.Tool;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanCoreTest {
    static final int PAGE = Color.rgb(230, 225, 210);

    /** A light quadrilateral with the given corners on a dark background. */
    static Bitmap picture(int w, int h, float[] quad) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 45, 50));
        Paint p = new Paint();
        p.setColor(PAGE);
        Path path = new Path();
        path.moveTo(quad[0], quad[1]);
        for (int i = 2; i < quad.length; i += 2) path.lineTo(quad[i], quad[i + 1]);
        path.close();
        c.drawPath(path, p);
        return b;
    }

    static void assertNear(float[] expected, float[] actual, float tolerance) {
        for (int i = 0; i < 8; i++) {
            assertEquals("point " + i + " of " + java.util.Arrays.toString(actual), expected[i], actual[i], tolerance);
        }
    }

    static void assertColor(int expected, int actual, int tolerance) {
        assertEquals(Color.red(expected), Color.red(actual), tolerance);
        assertEquals(Color.green(expected), Color.green(actual), tolerance);
        assertEquals(Color.blue(expected), Color.blue(actual), tolerance);
    }

    /** S3: ChoseImgActivity's steps on an EXIF-rotated JPEG with a tilted page. */
    @Test
    public void correctsTiltedPageOfRotatedJpeg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a 200 x 140 page turned by 15 degrees around (200, 150)
        double a = Math.toRadians(15);
        float[] quad = new float[8];
        float[][] half = {{-100, -70}, {100, -70}, {100, 70}, {-100, 70}};
        for (int i = 0; i < 4; i++) {
            quad[i * 2] = (float) (200 + half[i][0] * Math.cos(a) - half[i][1] * Math.sin(a));
            quad[i * 2 + 1] = (float) (150 + half[i][0] * Math.sin(a) + half[i][1] * Math.cos(a));
        }
        File file = new File(context.getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(400, 300, quad).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri uri = Uri.fromFile(file);

        Bitmap documentBitmap = Tool.getBitmapWithUri(context, uri);
        int orientation = ScanUtils.getCameraPhotoOrientation(context, uri);
        assertEquals(90, orientation);
        float[] points = ScanUtils.detectEdge(documentBitmap, orientation);
        // shown turned clockwise: (x, y) -> (300 - y, x); the top-left corner is then the raw bottom-left
        float[] expected = new float[8];
        int[] from = {3, 0, 1, 2};
        for (int i = 0; i < 4; i++) {
            expected[i * 2] = 300 - quad[from[i] * 2 + 1];
            expected[i * 2 + 1] = quad[from[i] * 2];
        }
        assertNear(expected, points, 4);

        RawBitmapDocument raw = new RawBitmapDocument(documentBitmap, orientation,
                new float[]{orientation % 180 == 0 ? documentBitmap.getWidth() : documentBitmap.getHeight(),
                        orientation % 180 == 0 ? documentBitmap.getHeight() : documentBitmap.getWidth()}, points);
        Bitmap page = ScanUtils.buildBitmapDocument(raw).mDocumentBitmap;
        assertEquals(140, page.getWidth(), 5);
        assertEquals(200, page.getHeight(), 5);
        int w = page.getWidth(), h = page.getHeight();
        for (int[] xy : new int[][]{{w / 2, h / 2}, {6, 6}, {w - 7, 6}, {w - 7, h - 7}, {6, h - 7}}) {
            assertColor(PAGE, page.getPixel(xy[0], xy[1]), 12);
        }
    }

    /** S1: a camera capture shown in a smaller view; and a picture without a document. */
    @Test
    public void cameraDocumentInViewCoordinatesAndNoDocument() {
        float[] quad = {100, 80, 500, 80, 500, 400, 100, 400};
        Bitmap photo = picture(640, 480, quad);
        assertNear(quad, ScanUtils.detectEdge(photo, 0), 3);

        float[] viewEdges = new float[8];
        for (int i = 0; i < 8; i++) viewEdges[i] = quad[i] / 2;
        BitmapDocument document = ScanUtils.buildBitmapDocument(
                new RawBitmapDocument(photo, 0, new float[]{320, 240}, viewEdges));
        assertEquals(400, document.mDocumentBitmap.getWidth());
        assertEquals(320, document.mDocumentBitmap.getHeight());
        assertColor(PAGE, document.mDocumentBitmap.getPixel(2, 2), 2);
        assertColor(PAGE, document.mDocumentBitmap.getPixel(397, 317), 2);

        Bitmap none = picture(300, 200, new float[]{140, 90, 160, 90, 160, 110, 140, 110});
        assertArrayEquals(new float[]{0, 0, 300, 0, 300, 200, 0, 200}, ScanUtils.detectEdge(none, 0), 0);
        assertArrayEquals(new float[]{0, 0, 200, 0, 200, 300, 0, 300}, ScanUtils.detectEdge(none, 90), 0);
    }

    static double[] meanAndDeviation(Bitmap b) {
        double sum = 0, sq = 0;
        int n = b.getWidth() * b.getHeight();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                double l = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3.0;
                sum += l;
                sq += l * l;
            }
        }
        return new double[]{sum / n, Math.sqrt(sq / n - (sum / n) * (sum / n))};
    }

    /** S4: FilterImgOneActivity's filters and rotation. */
    @Test
    public void filtersAndRotation() {
        Bitmap page = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(page);
        c.drawColor(Color.rgb(180, 170, 150));
        Paint p = new Paint();
        p.setColor(Color.rgb(90, 60, 120));
        for (int y = 10; y < 80; y += 16) c.drawRect(10, y, 110, y + 5, p);
        p.setColor(Color.RED);
        c.drawRect(0, 0, 4, 4, p);

        Bitmap gray = ScanUtils.getGrayBitmap(page);
        Bitmap bw = ScanUtils.getBWBitmap(page);
        boolean black = false, white = false;
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 120; x++) {
                int g = gray.getPixel(x, y), k = bw.getPixel(x, y);
                assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
                assertTrue(k == Color.BLACK || k == Color.WHITE);
                black |= k == Color.BLACK;
                white |= k == Color.WHITE;
            }
        }
        assertTrue(black && white);
        assertEquals(80, gray.getHeight());

        double[] before = meanAndDeviation(page), after = meanAndDeviation(ScanUtils.getMagicColorBitmap(page));
        assertTrue(after[0] > before[0] && after[1] > before[1] * 1.3);

        Bitmap turned = ScanUtils.rotateBitMap(page, 90);
        assertEquals(80, turned.getWidth());
        assertEquals(120, turned.getHeight());
        assertColor(Color.RED, turned.getPixel(78, 1), 0); // the top-left corner goes to the top-right
    }
}
