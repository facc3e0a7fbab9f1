/*
 * Robolectric tests for the PDF SDK: images to PDF, PDF pages to bitmaps, office files to PDF
 * through an HTTP conversion server, and the PDF view. The SDK reports back through listeners that
 * may run on other threads. The tests poll while idling the main looper until the expected number
 * of calls has arrived, and then read them in order. Input files are written to the app cache, and
 * PDFs are built with iText and checked with iText's reader and text extractor.
 */
package com.brabevel.yypdflibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.brabevel.stubs.PdfConvertServer;
import com.brabevel.yypdflibrary.View.YYPDFView;
import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class YYPdfSDKTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<Object[]> mResults = new ArrayList<>();
    private int mTaken;

    /**
     * Waits up to 20 s, idling the main looper and sleeping 20 ms per round so background threads
     * can post their results. The final idle runs anything posted after the last check, including
     * when the condition was already true or the wait timed out.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next listener call and returns it as {success, value}. */
    private Object[] next() throws InterruptedException {
        // `mTaken` counts calls already consumed, so each `next` returns the following call. After
        // two earlier calls, the third `next` waits until three exist and returns index 2.
        final int n = ++mTaken;
        idleUntil(() -> mResults.size() >= n);
        // Synchronized on the same list the listener adds to, because the listener may run on a
        // worker thread.
        synchronized (mResults) {
            return mResults.get(n - 1);
        }
    }

    private final YYPdfSDK.OnPdfListener mPdfListener = new YYPdfSDK.OnPdfListener() {
        @Override
        public void result(boolean success, String pdfPath) {
            synchronized (mResults) {
                mResults.add(new Object[]{success, pdfPath});
            }
        }
    };

    private File file(String name, byte[] data) throws Exception {
        File f = new File(mContext.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private File makePdf(float[][] sizes) throws Exception {
        File f = new File(mContext.getCacheDir(), "made.pdf");
        Document doc = new Document(new Rectangle(sizes[0][0], sizes[0][1]));
        PdfWriter.getInstance(doc, new FileOutputStream(f));
        doc.open();
        for (int i = 0; i < sizes.length; i++) {
            // The size is set before `newPage`, so page i + 1 gets `sizes[i]`. The test that
            // converts a two-page file expects exactly two pages.
            doc.setPageSize(new Rectangle(sizes[i][0], sizes[i][1]));
            doc.newPage();
            doc.add(new Paragraph("page " + (i + 1)));
        }
        doc.close();
        return f;
    }

    @Test
    public void imagesToPdf_onePagePerImageOfItsSize() throws Exception {
        int[][] sizes = {{120, 80}, {60, 200}, {300, 150}};
        List<String> paths = new ArrayList<>();
        for (int[] s : sizes) {
            File png = new File(mContext.getCacheDir(), "img" + s[0] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(s[0], s[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(png.getPath());
        }
        File pdf = new File(mContext.getCacheDir(), "images.pdf");
        YYPdfSDK.getInstance().imagesToPdf(paths, pdf, mPdfListener);
        Object[] r = next();
        assertEquals(true, r[0]);
        assertEquals(pdf.getAbsolutePath(), r[1]);
        PdfReader reader = new PdfReader(pdf.getPath());
        // One page per image, each with the image's pixel size in points, for example 120×80 for
        // the first image.
        assertEquals(3, reader.getNumberOfPages());
        for (int i = 0; i < 3; i++) {
            assertEquals(sizes[i][0], reader.getPageSize(i + 1).getWidth(), 0.01);
            assertEquals(sizes[i][1], reader.getPageSize(i + 1).getHeight(), 0.01);
        }

        // a picture that does not exist
        YYPdfSDK.getInstance().imagesToPdf(Arrays.asList(paths.get(0), "/no/such.png"), pdf, mPdfListener);
        // One missing image makes the whole conversion fail.
        assertEquals(false, next()[0]);
    }

    @Test
    public void pdfToPng_oneBitmapPerPage_badFileFalseOnce() throws Exception {
        File pdf = makePdf(new float[][]{{200, 300}, {400, 250}});
        final List<Object[]> calls = new ArrayList<>();
        YYPdfSDK.OnBitMapListener listener = new YYPdfSDK.OnBitMapListener() {
            @Override
            public void result(boolean success, List<Bitmap> bitmapList) {
                synchronized (calls) {
                    calls.add(new Object[]{success, bitmapList});
                }
            }
        };
        YYPdfSDK.getInstance().pdfToPng(pdf.getPath(), listener);
        idleUntil(() -> calls.size() >= 1);
        assertEquals(true, calls.get(0)[0]);
        @SuppressWarnings("unchecked") List<Bitmap> bitmaps = (List<Bitmap>) calls.get(0)[1];
        assertEquals(2, bitmaps.size());
        assertEquals(200, bitmaps.get(0).getWidth());
        assertEquals(300, bitmaps.get(0).getHeight());
        assertEquals(400, bitmaps.get(1).getWidth());
        assertEquals(250, bitmaps.get(1).getHeight());
        // The second page renders with an opaque white background at (10, 10).
        assertEquals(0xFFFFFFFF, bitmaps.get(1).getPixel(10, 10));

        YYPdfSDK.getInstance().pdfToPng(file("bad.pdf", "no pdf here".getBytes()).getPath(), listener);
        idleUntil(() -> calls.size() >= 2);
        // After the failure arrives, waits and idles once more so that a second, duplicate failure
        // call would still be counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
        assertEquals(false, calls.get(1)[0]);
    }

    @Test
    public void officeToPdf_throughTheConversionServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the server address.
        HttpServer server = PdfConvertServer.start("127.0.0.1", 0, new File(mContext.getCacheDir(), "server"));
        // The old value of the property is saved, so the finally block can restore it or clear it.
        String old = System.setProperty("yypdf.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            File txt = file("note.txt", "Hello from txt\n第二段 中文".getBytes(StandardCharsets.UTF_8));
            YYPdfSDK.getInstance().officeToPdf(mContext, txt.getPath(), mPdfListener);
            Object[] r = next();
            assertEquals(true, r[0]);
            // The output goes into the app's files directory, named after the input with a `.pdf`
            // extension.
            assertEquals(new File(mContext.getFilesDir(), "note.pdf").getAbsolutePath(), r[1]);
            String text = PdfTextExtractor.getTextFromPage(new PdfReader((String) r[1]), 1);
            // The extracted text must hold both the ASCII line and the Chinese line, so non-ASCII
            // text survives the round trip.
            assertTrue(text, text.contains("Hello from txt") && text.contains("第二段 中文"));

            File docx = new File(mContext.getCacheDir(), "letter.docx");
            try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
                doc.createParagraph().createRun().setText("Docx paragraph one");
                doc.createParagraph().createRun().setText("Docx paragraph two");
                doc.write(out);
            }
            YYPdfSDK.getInstance().officeToPdf(mContext, docx.getPath(), mPdfListener);
            r = next();
            assertEquals(true, r[0]);
            text = PdfTextExtractor.getTextFromPage(new PdfReader((String) r[1]), 1);
            assertTrue(text, text.contains("Docx paragraph one") && text.contains("Docx paragraph two"));

            // a file the server cannot convert: the code's own "文档解析失败！"
            YYPdfSDK.getInstance().officeToPdf(mContext, file("pic.png", new byte[]{1, 2, 3}).getPath(), mPdfListener);
            r = next();
            assertEquals(false, r[0]);
            // When the server cannot convert a file, the listener gets the fixed message as its
            // second value.
            assertEquals("文档解析失败！", r[1]);

            // an answer that is no JSON, is empty, or is success without a result is the code's own failure
            String[] answers = {"<html>busy</html>", "", "{\"success\":true}"};
            for (int i = 0; i < answers.length; i++) {
                final byte[] body = answers[i].getBytes(StandardCharsets.UTF_8);
                server.createContext("/a" + i + "/topdf", ex -> {
                    // In `HttpServer`, a length of -1 sends a 200 with no body at all, while 0
                    // would mean chunked. So the empty-answer case really is an empty response.
                    ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                    ex.getResponseBody().write(body);
                    ex.close();
                });
                // Each answer is served under its own prefix, so pointing the base address at
                // `/a0`, `/a1` or `/a2` makes the SDK's `/topdf` request reach that handler.
                System.setProperty("yypdf.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/a" + i);
                YYPdfSDK.getInstance().officeToPdf(mContext, txt.getPath(), mPdfListener);
                assertEquals(Arrays.asList(false, "文档解析失败！"), Arrays.asList(next()));
            }

            // an HTTP error status (no /topdf under this address) is a failure
            System.setProperty("yypdf.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/none");
            YYPdfSDK.getInstance().officeToPdf(mContext, txt.getPath(), mPdfListener);
            assertEquals(false, next()[0]);

            // Once the server is stopped, the request cannot connect, and that must also be
            // reported as a failure.
            server.stop(0);
            YYPdfSDK.getInstance().officeToPdf(mContext, txt.getPath(), mPdfListener);
            assertEquals(false, next()[0]);
        } finally {
            server.stop(0);
            if (old == null) {
                System.clearProperty("yypdf.server");
            } else {
                System.setProperty("yypdf.server", old);
            }
        }
    }

    @Test
    public void yyPdfView_loadsPagesAndReportsBrokenFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YYPDFView view = layOut(activity, new YYPDFView(activity, Robolectric.buildAttributeSet().build()));
        final List<Object[]> calls = new ArrayList<>();
        YYPDFView.OnPdfListenreer listener = new YYPDFView.OnPdfListenreer() {
            @Override
            public void result(boolean isSuccess, String massage, int pageCount) {
                calls.add(new Object[]{"result", isSuccess, pageCount});
            }

            @Override
            public void onPageChagne(int index, int maxIndex) {
                calls.add(new Object[]{"page", index, maxIndex});
            }
        };
        File pdf = makePdf(new float[][]{{300, 400}, {300, 400}, {300, 400}});
        // The listener gets one result call and then page-change calls. So the first two entries
        // are the result for 3 pages and the landing on page 0.
        view.intiPdf(pdf.getPath(), true, listener);
        idleUntil(() -> calls.size() >= 2);
        assertEquals(Arrays.asList("result", true, 3), Arrays.asList(calls.get(0)));
        assertEquals(Arrays.asList("page", 0, 3), Arrays.asList(calls.get(1)));
        ((PDFView) view.findViewById(R.id._view_pdfView)).jumpTo(2);
        idleUntil(() -> calls.size() >= 3);
        assertEquals(Arrays.asList("page", 2, 3), Arrays.asList(calls.get(2)));

        calls.clear();
        view.intiPdf(file("broken.pdf", "%PDF-1.4 broken".getBytes()).getPath(), false, listener);
        idleUntil(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("result", false, 0), Arrays.asList(calls.get(0)));
        // A file that fails to load reports false with 0 pages and no page-change call.
        assertFalse(calls.size() > 1);

        // made in code with the one-argument constructor, it loads the same way
        calls.clear();
        layOut(activity, new YYPDFView(activity)).intiPdf(pdf.getPath(), false, listener);
        idleUntil(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("result", true, 3), Arrays.asList(calls.get(0)));
    }

    /**
     * Attaches the view and gives it a fixed 480×800 size, so the PDF view has real dimensions to
     * render into.
     */
    private static YYPDFView layOut(Activity activity, YYPDFView view) {
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }
}
