/*
 * Shared Robolectric helpers that other tests import statically, plus one test run by hand. launch
 * marks the application debuggable, resolves the launcher intent to its activity class, takes that
 * activity through its full setup and drains the main looper. windows narrows the window manager's
 * views to the application-overlay type, and texts walks a view tree depth first, collecting
 * shown, non-empty TextView texts. The start test chains launch and texts, then renders the decor
 * view to a bitmap.
 */
package com.telvalix.xzmonelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app as a user would (launcher entry, debug build), prints the main screen's visible texts and
 * writes target/lock-main.png. Not part of the default test run: mvn -B -ntp -q test -Dtest=LockStart
 */
@RunWith(RobolectricTestRunner.class)
public class LockStart {

    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is set on the live ApplicationInfo before the activity is built, so startup
        // code that reads FLAG_DEBUGGABLE sees a debug build.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the next line then throws a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains tasks posted during creation so the returned screen is settled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's overlay windows (software lock, floating button). */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        // The cast assumes every view added through the window manager carries
        // WindowManager.LayoutParams.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    /**
     * Visits a parent before its children and returns out for chaining. A view inside a hidden
     * ancestor fails isShown, so a hidden subtree adds no text although it is still walked.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        for (String text : texts(root, new ArrayList<String>())) {
            System.out.println(text);
        }
        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/lock-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/lock-main.png");
    }
}
