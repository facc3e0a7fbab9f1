/*
 * Helpers shared by the scan SDK tests. `setup` resets FileProvider's cached roots and grants
 * permissions before each test, and `idleUntil` runs the main looper while worker threads finish.
 * `page` and `save` make input pictures in the cache dir, `field` reads private state, `findText`
 * locates labelled views, and `near` compares corner arrays.
 */
package org.opencv.scan.SDK;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared setup of the scan SDK tests. */
public class ScanTestHelper {
    static Application setup() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // FileProvider caches its roots statically: drop the previous test's data dir
            Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            // A missing or changed cache field fails the test instead of letting stale roots leak
            // into it.
            throw new AssertionError(e);
        }
        // Camera and storage permissions are granted to the application before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // The timeout counts real time. Each pass runs the main-looper tasks due within the next
        // 20 ms of the looper clock, checks the condition, then sleeps 20 ms so that worker
        // threads can progress. An AssertionError is thrown when time runs out.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** A light page (the quadrilateral c) on a dark background. */
    static Bitmap page(int w, int h, float... c) {
        // `c` needs at least 8 values, taken as four x,y points in drawing order; the
        // quadrilateral is filled with (240,240,235) on a (30,30,30) background.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.rgb(30, 30, 30));
        Path p = new Path();
        p.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) p.lineTo(c[i], c[i + 1]);
        p.close();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 240, 235));
        canvas.drawPath(p, paint);
        return b;
    }

    static String save(Bitmap b, String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Names ending in .png are written as PNG, and anything else as JPEG at quality 95; an
            // existing file of the same name in the cache dir is overwritten.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f.getAbsolutePath();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's exact class, not its superclasses; the
        // unchecked cast means a wrong type fails at the caller's assignment.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The first TextView showing text under v. */
    static View findText(View v, String text) {
        // The search is depth-first and pre-order, with an exact text match; null is returned when
        // no view matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    static boolean near(float[] a, float[] b, float tol) {
        // Only the first 8 entries are compared, each within `tol`.
        for (int i = 0; i < 8; i++) if (Math.abs(a[i] - b[i]) > tol) return false;
        return true;
    }
}
