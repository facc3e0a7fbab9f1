/*
 * Tests the document-scanner camera screen through the YYScanSDK entry points, with camera content
 * supplied as still bitmaps through Fotoapparat.see and the ScanTestHelper methods. Each test
 * calls an entry point, picks up the started intent with open, drives the mode buttons and the
 * capture icon, then reads what the listener collected. A captured result view is detected as a
 * new child of mRoot, and list-mode progress is read from the action button's counter. tearDown
 * ends the activity's lifecycle and clears the fed picture, so no test inherits another's scene.
 */
package org.opencv.scan.SDK;

import static org.junit.Assert.*;
import static org.opencv.scan.SDK.ScanTestHelper.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import com.brabevel.yypermissionlibrary.SDK.PerActivity;

import java.io.File;
import java.util.*;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.preview.Frame;

import org.junit.*;
import org.junit.runner.RunWith;
import org.opencv.R;
import org.opencv.scan.Core.View.CaptureIconView;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanCameraTest {
    /**
     * Corner coordinates of the test document as x,y pairs in the 640x480 scene: (160,100),
     * (500,130), (470,400), (130,380).
     */
    static final float[] DOC = {160, 100, 500, 130, 470, 400, 130, 380};
    final List<List<Bitmap>> results = new ArrayList<>();
    /**
     * Records the list on success and null on failure, so results.size() counts callbacks.
     */
    final YYScanSDK.OnBitmapListResultListener listener = (ok, list) -> results.add(ok ? list : null);
    ActivityController<ScanCameraActivity> controller;

    ScanCameraActivity open(Application app) {
        // getNextStartedActivity consumes the intent, and the assert checks that the SDK opened
        // the scan screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanCameraActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ScanCameraActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        Fotoapparat.see(null);
    }

    /**
     * getPoints fills the eight corner coordinates of the shown marker.
     */
    static float[] markerPoints(ScanCameraActivity a) {
        float[] p = new float[8];
        a.getPoints(p);
        return p;
    }

    /** Auto mode shows the detected corners, captures by itself once steady; the action returns the page. */
    @Test
    public void cameraScanAutoCapture() throws Exception {
        Application app = setup();
        Fotoapparat.see(page(640, 480, DOC));
        YYScanSDK.getInstance().cameraScan(app, listener);
        ScanCameraActivity a = open(app);
        a.findViewById(R.id.bt_model_auto).performClick();
        int children = a.mRoot.getChildCount();
        // Waits up to 15 s for auto capture to add a result view to mRoot.
        idleUntil(() -> a.mRoot.getChildCount() > children, 15000);
        float[] vp = a.getViewPort();
        float[] expected = new float[8];
        // Scales each corner from image to viewport: even indices by vp[0]/640, odd by vp[1]/480.
        // With vp = {1080, 810}, the first x becomes 160*1080/640 = 270; the tolerance is 3% of
        // the viewport width.
        for (int i = 0; i < 8; i++) expected[i] = DOC[i] * vp[i % 2] / (i % 2 == 0 ? 640 : 480);
        assertTrue(near(markerPoints(a), expected, 0.03f * vp[0]));
        assertTrue(a.mCaptureIcon.isLockingCapture());

        // The child at index children is the result view added by the capture.
        findText(a.mRoot.getChildAt(children), "确定").performClick();
        idleUntil(() -> !results.isEmpty(), 5000);
        Bitmap doc = results.get(0).get(0);
        assertEquals(1, results.get(0).size());
        // The deltas follow the document's edges: the top is about sqrt(340²+30²) ≈ 341 wide, and
        // the sides are about 272 and 282 tall, so the width must be within 20 of 340 and the
        // height within 20 of 275.
        assertEquals(doc.getWidth(), 340, 20);
        assertEquals(doc.getHeight(), 275, 20);
        assertTrue(Color.red(doc.getPixel(10, 10)) > 200 && Color.red(doc.getPixel(doc.getWidth() - 10, doc.getHeight() - 10)) > 200);
        assertTrue(a.isFinishing());
    }

    /** Auto capture only fires on a document held steady: a blank view never captures. */
    @Test
    public void autoCaptureNeedsSteadyDocument() throws Exception {
        Application app = setup();
        YYScanSDK.getInstance().cameraScan(app, listener);
        ScanCameraActivity a = open(app);
        a.findViewById(R.id.bt_model_auto).performClick();
        int children = a.mRoot.getChildCount();
        // Polls for 2 s of real time with no scene set; nothing is captured, the lock stays off
        // and the guidance text is shown.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(children, a.mRoot.getChildCount());
        assertFalse(a.mCaptureIcon.isLockingCapture());
        assertEquals("请将文档放入取景框内", a.mToastTextView.getText().toString());
    }

    /** One page (also after list mode was saved), manual capture with the capture lock, flash modes, back detaches the crop view; no permission gives false. */
    @Test
    public void cameraScanOneManual() throws Exception {
        Application app = setup();
        // With the camera denied, the one-page entry opens PerActivity; pressing its negative
        // button gives exactly one null result.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        YYScanSDK.getInstance().cameraScanOne(app, listener);
        Intent per = shadowOf(app).getNextStartedActivity();
        assertEquals(PerActivity.class.getName(), per.getComponent().getClassName());
        Robolectric.buildActivity(PerActivity.class, per).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> !results.isEmpty(), 2000);
        assertEquals(1, results.size());
        assertNull(results.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Fotoapparat.see(page(640, 480, DOC));
        YYScanSDK.getInstance().cameraScan(app, listener); // a multi-page scan saves list mode
        // List mode is chosen and the activity destroyed, so the one-page scan opened next must
        // hide the list button despite that choice.
        open(app).findViewById(R.id.bt_model_hand_list).performClick();
        controller.pause().stop().destroy();
        YYScanSDK.getInstance().cameraScanOne(app, listener);
        ScanCameraActivity a = open(app);
        assertEquals(View.GONE, a.findViewById(R.id.bt_model_hand_list).getVisibility());

        ImageView flash = a.findViewById(R.id.flash);
        // One expected icon per click; the first two clicks both show the on icon.
        int[] icons = {R.drawable._scan_led_on, R.drawable._scan_led_on, R.drawable._scan_led_off, R.drawable._scan_led_auto};
        for (int icon : icons) {
            flash.performClick();
            assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        }

        CaptureIconView capture = a.mCaptureIcon;
        // Waits until corners are detected, the first x leaving zero.
        idleUntil(() -> markerPoints(a)[0] > 0, 10000);
        int children = a.mRoot.getChildCount();
        // While the capture is locked, a click adds no view within the second waited.
        capture.fireCaptureByAutoCapturer();
        capture.lockCapture();
        capture.performClick();
        idleUntil(() -> true, 1000);
        assertEquals(children, a.mRoot.getChildCount());
        // After unlocking, two clicks add exactly one result view, and the counter reads "1".
        capture.unlockCapture();
        capture.performClick();
        capture.performClick();
        idleUntil(() -> a.mRoot.getChildCount() > children, 5000);
        assertEquals(children + 1, a.mRoot.getChildCount());
        assertEquals("1", ((TextView) a.findViewById(R.id.action_button)).getText().toString());

        // Back removes the result view and releases the lock, and no further result is delivered.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(children, a.mRoot.getChildCount());
        assertFalse(capture.isLockingCapture());
        assertEquals(1, results.size());
    }

    /** Manual list: pages collect, the preview opens the page list with them. */
    @Test
    public void cameraScanManualList() throws Exception {
        Application app = setup();
        Fotoapparat.see(page(640, 480, DOC));
        YYScanSDK.getInstance().cameraScan(app, listener);
        ScanCameraActivity a = open(app);
        a.findViewById(R.id.bt_model_hand_list).performClick();
        idleUntil(() -> markerPoints(a)[0] > 0, 10000);
        int children = a.mRoot.getChildCount();
        // Each click waits until the counter shows the page number; list mode adds no result view
        // to mRoot.
        for (int i = 1; i <= 2; i++) {
            a.mCaptureIcon.performClick();
            final int n = i;
            idleUntil(() -> ("" + n).equals(((TextView) a.findViewById(R.id.action_button)).getText().toString()), 5000);
        }
        assertEquals(children, a.mRoot.getChildCount());
        a.findViewById(R.id.preview_layout).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(FilterImgListActivity.class.getName(), list.getComponent().getClassName());
        // Both pages are held in YYScanSDK.bitmaps, and the second is about 340 wide like the
        // document.
        assertEquals(2, YYScanSDK.bitmaps.size());
        assertEquals(340, YYScanSDK.bitmaps.get(1).getWidth(), 20);
        assertTrue(a.isFinishing());
    }

    /** A frame the sensor gives turned by 90 degrees: the captured page is still the document. */
    @Test
    public void turnedCameraFrame() throws Exception {
        Application app = setup();
        // An upright 240x400 rectangle with corners from (60,40) to (300,440).
        Bitmap scene = page(640, 480, 60, 40, 300, 40, 300, 440, 60, 440);
        Fotoapparat.see(scene);
        YYScanSDK.getInstance().cameraScanOne(app, listener);
        ScanCameraActivity a = open(app);
        a.findViewById(R.id.bt_model_hand_one).performClick();
        ((Fotoapparat) field(a, "mFotoapparat")).stop();
        Thread.sleep(300);
        a.getEdgeFrameProcessor().process(Frame.fromBitmap(scene, 90));
        int children = a.mRoot.getChildCount();
        a.mCaptureIcon.performClick();
        idleUntil(() -> a.mRoot.getChildCount() > children, 5000);
        findText(a.mRoot.getChildAt(children), "确定").performClick();
        idleUntil(() -> !results.isEmpty(), 5000);
        Bitmap doc = results.get(0).get(0);
        // Both the centre pixel and one 5 px in from the top-left corner must have red above 200.
        assertTrue(Color.red(doc.getPixel(doc.getWidth() / 2, doc.getHeight() / 2)) > 200 && Color.red(doc.getPixel(5, 5)) > 200);
    }

    /** The gallery button leads to cropping the picked picture. */
    @Test
    public void galleryLeadsToCropping() throws Exception {
        Application app = setup();
        YYScanSDK.getInstance().cameraScan(app, listener);
        ScanCameraActivity a = open(app);
        a.findViewById(R.id.bt_chose_img).performClick();
        // pick delivers the saved file's Uri as the picked picture; the crop screen must receive a
        // non-empty file under imgPath, and the scan screen finishes.
        ScanImageTest.pick(a, Uri.fromFile(new File(save(page(640, 480, DOC), "gallery.png"))));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoseImgActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(new File(crop.getStringExtra("imgPath")).length() > 0);
        assertTrue(a.isFinishing());
    }
}
