/*
 * Robolectric tests that drive the scan SDK's three flows (correct one picture, filter one
 * picture, and the page list) through their real activities and check the bitmaps, shared files
 * and toasts they produce. Each flow is started through `YYScanSDK` or its static fields, and each
 * screen it starts is then popped in start order with `next`, `pick` or `shared` and driven by
 * clicks or touch events. Work done off the main thread is waited for with `idleUntil`. Results
 * reach `results` through `listener`, and `YYScanSDK.bitmaps` is shared between the test and the
 * page-list screens.
 */
package org.opencv.scan.SDK;

import static org.junit.Assert.*;
import static org.opencv.scan.SDK.ScanTestHelper.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.brabevel.yychosesdk.SDK.ChoseActivity;
import com.brabevel.yycutsdklibrary.SDK.CutActivity;
import com.itextpdf.text.pdf.PdfReader;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.R;
import org.opencv.scan.Core.model.BitmapDocument;
import org.opencv.scan.Core.picker.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScanImageTest {
    /**
     * Corners of the light page drawn into a 600x800 picture, as x,y pairs: top-left (120,150),
     * top-right (470,110), bottom-right (510,640), bottom-left (90,660). The same array draws the
     * page and checks the detected edges.
     */
    static final float[] TILT = {120, 150, 470, 110, 510, 640, 90, 660};
    /**
     * One entry per listener call, with null standing for a false result, so a failure
     * (assertNull) can be told apart from a list; it is cleared before each call whose answer is
     * read at index 0.
     */
    final List<List<Bitmap>> results = new ArrayList<>();
    final YYScanSDK.OnBitmapListResultListener listener = (ok, list) -> results.add(ok ? list : null);

    /**
     * Pops the app's next started activity, checks its class and runs it through setup with that
     * intent; since popping consumes the start, calls must follow the order in which screens were
     * started.
     */
    static <T extends Activity> T next(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the picture chooser the activity opened (uri null = cancelled). */
    static void pick(Activity from, Uri... uris) {
        // The activity's chooser start is turned into a ChoseActivity, whose own start-for-result
        // is answered: RESULT_OK with the first uri as data, or RESULT_CANCELED with null data
        // when no uri is given; any further uris are ignored.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ChoseActivity chose = Robolectric.buildActivity(ChoseActivity.class, intent).setup().get();
        Intent request = shadowOf(chose).getNextStartedActivityForResult().intent;
        shadowOf(chose).getNextStartedActivity(); // Robolectric lists the same start here too: a later wait must not see it
        // The original request intent is passed back so the result is matched to the request that
        // ChoseActivity made.
        shadowOf(chose).receiveResult(request, uris.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().setData(uris.length > 0 ? uris[0] : null));
    }

    static Bitmap shown(ImageView v) {
        // Expects the view to hold a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** The shared file behind the chooser the activity started last. */
    static InputStream shared(Application app) throws Exception {
        // The popped start must be an ACTION_CHOOSER wrapping the share intent; the file travels
        // as the inner intent's EXTRA_STREAM and must be a content uri, which is opened through
        // the app's resolver.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return app.getContentResolver().openInputStream(uri);
    }

    static boolean light(int c) {
        // Blue is not checked: the page colour (240,240,235) passes and the background (30,30,30)
        // fails.
        return Color.red(c) > 200 && Color.green(c) > 200;
    }

    /** Edges detected in corner order, a moved corner changes the upright page; a picked EXIF-turned photo; cancel closes; a non-picture gives false. */
    @Test
    public void correctImage() throws Exception {
        // The same tilted file is processed twice: run 0 confirms the detected edges, and run 1
        // first drags the top-left corner out onto the background.
        Application app = setup();
        String path = save(page(600, 800, TILT), "tilt.png");
        for (int run = 0; run < 2; run++) {
            results.clear();
            YYScanSDK.getInstance().correctImage(app, path, listener);
            ChoseImgActivity a = next(app, ChoseImgActivity.class);
            // Edge detection finishes off the main thread, so the layout stays empty until its
            // views are added; the wait allows up to 10 s.
            idleUntil(() -> a.getParentLayout().getChildCount() > 0, 10000);
            CropEdgeQuickView quick = field(a, "mCropEdgeQuickView");
            float[] edge = new float[8];
            quick.getCurrentEdge(edge);
            assertTrue(near(edge, TILT, 8));
            if (run == 1) {
                View crop = ((ViewGroup) ((ViewGroup) a.getParentLayout().getChildAt(0)).getChildAt(0)).getChildAt(0);
                // The picture is fitted into the crop view by scale s and centred with offsets l
                // and t. For example, a 1200x1200 view gives s = min(2, 1.5) = 1.5, l = (1200 -
                // 900) / 2 = 150 and t = 0, so the corner (120,150) lies at (330,225).
                float s = Math.min(crop.getWidth() / 600f, crop.getHeight() / 800f);
                float l = (crop.getWidth() - 600 * s) / 2, t = (crop.getHeight() - 800 * s) / 2;
                long now = SystemClock.uptimeMillis();
                // Press on the detected top-left corner, move to picture point (30,40) in the dark
                // background, and release there; all three events share one timestamp.
                crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, l + 120 * s, t + 150 * s, 0));
                crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, l + 30 * s, t + 40 * s, 0));
                crop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, l + 30 * s, t + 40 * s, 0));
            }
            findText(a.getParentLayout(), "确定").performClick();
            idleUntil(() -> !results.isEmpty(), 5000);
            Bitmap doc = results.get(0).get(0);
            int w = doc.getWidth(), h = doc.getHeight();
            // In run 0 the output's top-left pixel is page, so it is light; in run 1 the moved
            // corner brings background into that corner, so it must be dark. The other three
            // corners stay light in both runs.
            assertEquals(run == 0, light(doc.getPixel(8, 8)));
            assertTrue(light(doc.getPixel(w - 8, 8)) && light(doc.getPixel(w - 8, h - 8)) && light(doc.getPixel(8, h - 8)));
            // The page must come out upright and taller than wide. TILT's top edge is about 352 px
            // long and its bottom edge about 420 px, so 380 lies between the two.
            assertTrue(h > w && w > 380);
            assertTrue(a.isFinishing());
        }

        // A JPEG of the same page is tagged as rotated by 90 degrees, while its stored pixels stay
        // 600x800.
        String jpg = save(page(600, 800, TILT), "tilt.jpg");
        ExifInterface exif = new ExifInterface(jpg);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        results.clear();
        // A null path makes the screen open the picture chooser, which `pick` answers.
        YYScanSDK.getInstance().correctImage(app, null, listener);
        ChoseImgActivity picked = next(app, ChoseImgActivity.class);
        pick(picked, Uri.fromFile(new File(jpg)));
        idleUntil(() -> picked.getParentLayout().getChildCount() > 0, 10000);
        findText(picked.getParentLayout(), "确定").performClick();
        idleUntil(() -> !results.isEmpty(), 5000);
        Bitmap turned = results.get(0).get(0);
        int w = turned.getWidth(), h = turned.getHeight();
        // The result must be wider than tall, so the EXIF turn was applied to the portrait page;
        // three of its corners must still be light.
        assertTrue(w > h && light(turned.getPixel(8, 8)) && light(turned.getPixel(w - 8, h - 8)) && light(turned.getPixel(8, h - 8)));

        YYScanSDK.getInstance().correctImage(app, null, listener);
        ChoseImgActivity cancelled = next(app, ChoseImgActivity.class);
        // With no uri the chooser is answered as cancelled, and the screen must finish; the
        // listener is not checked here.
        pick(cancelled);
        assertTrue(cancelled.isFinishing());

        File bad = new File(app.getCacheDir(), "bad.png"); // no picture: the caller gets false, the screen closes
        java.nio.file.Files.write(bad.toPath(), "no picture".getBytes());
        results.clear();
        // The file holds text bytes that do not decode as a picture.
        YYScanSDK.getInstance().correctImage(app, bad.getPath(), listener);
        ChoseImgActivity failed = next(app, ChoseImgActivity.class);
        idleUntil(() -> !results.isEmpty(), 5000);
        assertNull(results.get(0));
        assertTrue(failed.isFinishing());
    }

    /** Filters, rotate, cut, share as image / PDF (and its failure toast), save to the gallery, save. */
    @Test
    public void filterImage() throws Exception {
        Application app = setup();
        // A 300x200 gradient: red runs 100..149 along x, green 90..129 along y, and blue is 80 in
        // the left half and 140 in the right.
        Bitmap src = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 200; y++) src.setPixel(x, y, Color.rgb(100 + x / 6, 90 + y / 5, x < 150 ? 80 : 140));
        YYScanSDK.getInstance().filterImage(app, save(src, "color.png"), listener);
        FilterImgOneActivity a = next(app, FilterImgOneActivity.class);
        ImageView photo = a.findViewById(R.id.id_photo_view);
        a.findViewById(R.id.bt_gray).performClick();
        int g = shown(photo).getPixel(40, 30);
        // The gray filter must give equal channels.
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
        a.findViewById(R.id.bt_black).performClick();
        // Every sample on row 100 (x = 0, 37, ..., 296) must be pure black or pure white: 0 and
        // 0xffffff are both 0 modulo 0xffffff.
        for (int x = 0; x < 300; x += 37) assertTrue((shown(photo).getPixel(x, 100) & 0xffffff) % 0xffffff == 0);
        a.findViewById(R.id.bt_src).performClick();
        assertEquals(src.getPixel(40, 30), shown(photo).getPixel(40, 30));
        a.findViewById(R.id.bt_color).performClick();
        // The colour filter must widen the luminance variance measured by `spread`.
        assertTrue(spread(shown(photo)) > spread(src));
        a.findViewById(R.id.bt_rotate).performClick();
        // Rotation swaps the sides, so the 300-wide picture becomes 200 wide.
        assertEquals(200, shown(photo).getWidth());

        a.findViewById(R.id.bt_cut).performClick();
        // The cut screen starts after some background work, so the test waits for the start before
        // popping it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        CutActivity cut = next(app, CutActivity.class);
        findText(cut.getWindow().getDecorView(), "确定").performClick();
        // Width and height are checked in one value: 160 * 1000 + 240 means the confirmed cut left
        // 160x240.
        assertEquals(160 * 1000 + 240, shown(photo).getWidth() * 1000 + shown(photo).getHeight());

        // Share item 0 sends the picture and item 1 sends a one-page PDF; both carry the cut
        // 160-wide bitmap.
        popup(a, 0);
        assertEquals(160, android.graphics.BitmapFactory.decodeStream(shared(app)).getWidth());
        popup(a, 1);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(1, new PdfReader(shared(app)).getNumberOfPages());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) { // folders where this and the next seconds' PDFs go: the conversion fails on its worker thread
            // Ten names in the yyyyMMddHHmmss pattern cover this second and the next nine, so the
            // conversion's own name meets a folder even if the clock moves on.
            File pdf = new File(app.getFilesDir(), new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now + i * 1000)) + ".pdf");
            pdf.delete();
            pdf.mkdirs();
        }
        List<Throwable> thrown = new ArrayList<>();
        // The default handler is swapped so that an exception escaping the worker thread is
        // recorded; once it is restored, the test requires none, meaning the failure may surface
        // only as the toast.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        popup(a, 1);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("转换PDF失败"), 5000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertTrue(thrown.isEmpty());
        popup(a, 2);
        assertEquals("已保存到系统相册！", ShadowToast.getTextOfLatestToast());
        // Save hands the current 160-wide bitmap to the listener and finishes the screen.
        a.findViewById(R.id.bt_save).performClick();
        idleUntil(() -> !results.isEmpty(), 3000);
        assertEquals(160, results.get(0).get(0).getWidth());
        assertTrue(a.isFinishing());
    }

    static void popup(Activity a, int item) {
        // The shown menu is skipped: the latest PopupMenu's item listener is called directly with
        // the item at `item`. Indices 0, 1 and 2 are image, PDF and gallery, as filterImage uses
        // them.
        a.findViewById(R.id.bt_share).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
    }

    static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Page list: square items, reorder, merge to PNG and PDF (and its failure), add, filter one, delete, save; empty list refused. A page's PhotoFragment too (and recreated). */
    @Test
    public void pageList() throws Exception {
        Application app = setup();
        // The list screen reads its pages and listener from these static fields, which the test
        // sets directly instead of going through an SDK call.
        YYScanSDK.bitmaps = new ArrayList<>();
        YYScanSDK.bitmaps.add(filled(100, 150, Color.RED));
        YYScanSDK.bitmaps.add(filled(120, 80, Color.BLUE));
        YYScanSDK.mOnBitmapListResultListener = listener;
        ActivityController<FilterImgListActivity> controller = Robolectric.buildActivity(FilterImgListActivity.class).setup();
        FilterImgListActivity a = controller.get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        idleUntil(() -> rv.getChildCount() == 2, 5000);
        View item = rv.getChildAt(0);
        assertEquals(item.getWidth(), item.getHeight());

        ((FilterImgListActivity.AutoAdapter) field(a, "mAutoAdapter")).sortData(0, 1);
        // sortData(0, 1) swaps the first two pages, so the 120-wide blue page now comes first.
        assertEquals(120, YYScanSDK.bitmaps.get(0).getWidth());
        a.findViewById(R.id.bt_he_png).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        Bitmap merged = android.graphics.BitmapFactory.decodeStream(shared(app));
        // Merged pages are stacked vertically: heights 80 + 150 = 230 and width 120, the wider
        // page, encoded as 230 * 1000 + 120.
        assertEquals(230 * 1000 + 120, merged.getHeight() * 1000 + merged.getWidth());
        a.findViewById(R.id.bt_he_pdf).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        assertEquals(2, new PdfReader(shared(app)).getNumberOfPages());
        File files = app.getFilesDir(); // storage fails (the files folder is a plain file): the PDF merge says so, the dialog goes
        for (File f : files.listFiles()) f.delete();
        // The files folder is replaced by an empty plain file and made a folder again afterwards.
        assertTrue(files.delete() && files.createNewFile());
        a.findViewById(R.id.bt_he_pdf).performClick();
        idleUntil(() -> "合并失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(files.delete() && files.mkdir());

        a.findViewById(R.id.bt_add).performClick();
        // The chooser is answered with a 50x60 green picture, which must arrive as a third page
        // and a third row.
        pick(a, Uri.fromFile(new File(save(filled(50, 60, Color.GREEN), "add.png"))));
        idleUntil(() -> YYScanSDK.bitmaps.size() == 3 && rv.getChildCount() == 3, 5000);

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
        // The list screen is paused while the single-page editor runs and resumed afterwards, as
        // when one screen covers another.
        controller.pause();
        FilterImgOneActivity one = next(app, FilterImgOneActivity.class);
        one.findViewById(R.id.bt_gray).performClick();
        one.findViewById(R.id.bt_save).performClick();
        idleUntil(one::isFinishing, 3000);
        controller.resume();
        int c = YYScanSDK.bitmaps.get(0).getPixel(5, 5);
        // The gray result is written back into page 0 in place: its channels become equal and its
        // width stays 120.
        assertTrue(Color.red(c) == Color.blue(c) && YYScanSDK.bitmaps.get(0).getWidth() == 120);

        idleUntil(() -> rv.getChildCount() == 3, 5000);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.id_del).performClick();
        assertEquals(2, YYScanSDK.bitmaps.size());
        a.findViewById(R.id.bt_save).performClick();
        idleUntil(() -> !results.isEmpty(), 3000);
        // Save passes the same list object, not a copy, to the listener.
        assertSame(YYScanSDK.bitmaps, results.get(0));

        YYScanSDK.bitmaps.clear();
        a.findViewById(R.id.bt_he_png).performClick();
        // With no pages, merging is refused with a toast before anything is shared.
        assertEquals("请先添加一张图片", ShadowToast.getTextOfLatestToast());

        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hostController.get();
        BitmapDocument doc = new BitmapDocument(filled(40, 40, Color.RED));
        doc.mTempBitmap = filled(30, 30, Color.BLUE);
        // The fragment shows the document's temp bitmap when one is set, and after changeImg with
        // a fresh document built from the same bitmap it shows the document bitmap.
        PhotoFragment fragment = new PhotoFragment(host, doc);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImageView photo = fragment.getView().findViewById(R.id.photo_view);
        assertSame(doc.mTempBitmap, shown(photo));
        fragment.changeImg(new BitmapDocument(doc.mDocumentBitmap));
        assertSame(doc.mDocumentBitmap, shown(photo));
        hostController.recreate(); // rotation: the system makes the fragment again through its no-argument constructor
        // The recreated fragment must still build its view.
        assertNotNull(hostController.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView());
    }

    static double spread(Bitmap b) {
        // Returns the variance of r+g+b over a 7-pixel grid, computed as mean of squares minus
        // square of mean. The 300x200 source gives 43 x 29 = 1247 samples, and a single-colour
        // picture gives 0.
        double sum = 0, sq = 0;
        int n = 0;
        for (int x = 0; x < b.getWidth(); x += 7)
            for (int y = 0; y < b.getHeight(); y += 7, n++) {
                int l = Color.red(b.getPixel(x, y)) + Color.green(b.getPixel(x, y)) + Color.blue(b.getPixel(x, y));
                sum += l;
                sq += (double) l * l;
            }
        return sq / n - (sum / n) * (sum / n);
    }
}
