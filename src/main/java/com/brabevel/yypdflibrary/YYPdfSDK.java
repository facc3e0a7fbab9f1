/*
 * Converts between PDFs and images and sends office documents to a remote conversion server,
 * reporting each outcome through a listener. The local conversions, PDF pages to bitmaps and
 * images to a PDF, run their work through BackgroundExecutor and call the listener once when done.
 * Office conversion goes through two HTTP steps. officeToPdf uploads the file, reads a JSON reply
 * and passes the returned path to downFile, which saves the PDF into the app's files directory.
 * OnPdfListener carries the output path on success and an error message on failure.
 */
package com.brabevel.yypdflibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.brabevel.yypdflibrary.Core.BackgroundExecutor;
import com.brabevel.yypdflibrary.Core.PdfResBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class YYPdfSDK {
    private static final String TAG = "YYPdfSDK";

    /**
     * Eagerly created single instance; the class keeps no per-call state, so every caller shares
     * it.
     */
    private static final YYPdfSDK ourInstance = new YYPdfSDK();

    public static YYPdfSDK getInstance() {
        return ourInstance;
    }

    private YYPdfSDK() {
    }

    public void pdfToPng(final String pdfPath, final OnBitMapListener onBitMapListener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null unless opening succeeds; the finally block uses null to choose the
                // failure callback.
                Bitmap[] bitmaps = null;
                try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor)) {
                    int pageCount = pdfRenderer.getPageCount();
                    // One slot per page, filled in page order, so list index i matches page i.
                    bitmaps = new Bitmap[pageCount];
                    Log.d(TAG, "pageCount:" + pageCount);
                    for (int i = 0; i < pageCount; i++) {
                        // Each page is closed before the next opens, because PdfRenderer allows
                        // only one open page at a time.
                        try (PdfRenderer.Page page = pdfRenderer.openPage(i)) {
                            // Bitmap size is the page size reported by the renderer, with no
                            // scaling; a 612x792 page gives a 612x792 ARGB_8888 bitmap.
                            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            bitmaps[i] = bitmap;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmaps = null; // the finally block reports false once
                } finally {
                    // Reached after success or a caught exception, so the listener is called
                    // exactly once; a zero-page PDF yields success with an empty list.
                    if (bitmaps != null) {
                        List<Bitmap> bitmapList = Arrays.asList(bitmaps);
                        if (onBitMapListener != null) {
                            onBitMapListener.result(true, bitmapList);
                        }
                    } else {
                        if (onBitMapListener != null) {
                            onBitMapListener.result(false, null);
                        }
                    }
                }
            }
        });
    }

    public void imagesToPdf(final List<String> imagePathList, final File desFile, final OnPdfListener onPdfListener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    Document document = new Document();
                    // Zero margins let each image fill its page edge to edge.
                    document.setMargins(0, 0, 0, 0);
                    outputStream = new FileOutputStream(desFile.getAbsolutePath());
                    PdfWriter.getInstance(document, outputStream);// 创建PdfWriter对象
                    document.open();
                    for (int i = 0; i < imagePathList.size(); i++) {
                        Image image = Image.getInstance(imagePathList.get(i));
                        image.setAlignment(image.ALIGN_CENTER);
                        // The page size must be set before newPage so the new page takes this
                        // image's width and height; a 1080x1920 image gets a 1080x1920 page.
                        document.setPageSize(new Rectangle(image.getWidth(), image.getHeight()));
                        document.newPage();
                        document.add(image);
                    }
                    // Success is reported only after close, so the listener never sees an
                    // unfinished file; an empty path list still produces a document.
                    document.close();
                    if (onPdfListener != null) {
                        onPdfListener.result(true, desFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only when the stream was opened does a destination file exist for this call
                    // to remove.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                        desFile.delete(); // no partial PDF is left behind
                    }
                    if (onPdfListener != null) {
                        onPdfListener.result(false, e.getMessage());
                    }
                }
            }
        });
    }

    public void officeToPdf(final Context context, String filePath, final OnPdfListener onPdfListener) {
        final File file = new File(filePath);
        // The server base comes from the "yypdf.server" system property, falling back to the
        // built-in default; the same base is reused for the download URL.
        final String server = System.getProperty("yypdf.server", "http://203.0.113.10:9201"); // conversion server setting
        // Sends the file as a multipart field named "file" to the server's /topdf endpoint.
        OkHttpUtils.post().addFile("file", file.getName(), file)
                .url(server + "/topdf")
                .build()
                .connTimeOut(30000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.d(TAG, String.valueOf(e.getMessage()));
                        if (onPdfListener != null) {
                            onPdfListener.result(false, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        Gson gson = new Gson();
                        PdfResBean pdfResBean;
                        try {
                            pdfResBean = gson.fromJson(response, PdfResBean.class);
                        } catch (JsonParseException e) {
                            pdfResBean = null; // not JSON: reported as a failed conversion below
                        }
                        // Only a parsed reply with success set and a non-null result leads to a
                        // download; every other case gets the fixed failure message.
                        if (pdfResBean != null && pdfResBean.isSuccess() && pdfResBean.getResult() != null) {
                            // The server's file_path is appended directly to the base, so it is
                            // expected to start with a slash.
                            String downUrl = server + pdfResBean.getResult().getFile_path();
                            // The PDF keeps the source file's base name, so "plan.docx" downloads
                            // as "plan.pdf".
                            String fileName = getFileName(file) + ".pdf";
                            downFile(context, downUrl, fileName, onPdfListener);
                        } else {
                            if (onPdfListener != null) {
                                onPdfListener.result(false, "文档解析失败！");
                            }
                        }
                    }
                });
    }

    /**
     * Strips text from the last dot onward. "report.v2.docx" gives "report.v2", "notes" stays
     * "notes", and ".bashrc" gives an empty string.
     */
    public String getFileName(File file) {
        String fileName = file.getName();
        // Names without an extension are returned unchanged
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return fileName;
        }
        fileName = fileName.substring(0, dotIndex);
        return fileName;
    }

    /**
     * Saves the URL's content as fileName inside the app's private files directory and reports its
     * absolute path.
     */
    public void downFile(Context context, String url, String fileName, final OnPdfListener onPdfListener) {
        try {
            final File filesDir = context.getFilesDir();
            File outputFile = new File(filesDir, fileName);
            // Creates parent folders and an empty placeholder when the file is missing; if
            // fileName contains a subpath, the parent lies below filesDir.
            if (!outputFile.exists()) {
                File fileDirs = new File(outputFile.getParent());
                fileDirs.mkdirs();
                outputFile.createNewFile();
            }
            OkHttpUtils
                    .get()
                    .url(url)
                    .build()
                    .connTimeOut(30000)
                    .execute(new FileCallBack(filesDir.getAbsolutePath(), fileName) {
                        @Override
                        public void inProgress(float progress, long total) {

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            if (onPdfListener != null) {
                                onPdfListener.result(false, e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(File response) {
                            if (response != null) {
                                if (onPdfListener != null) {
                                    onPdfListener.result(true, response.getAbsolutePath());
                                }
                            } else {
                                if (onPdfListener != null) {
                                    onPdfListener.result(false, "下载失败！");
                                }
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            if (onPdfListener != null) {
                onPdfListener.result(false, e.getMessage());
            }
        }
    }

    public interface OnBitMapListener {
        void result(boolean success, List<Bitmap> bitmapList);
    }

    /**
     * On failure, the String argument holds an error message, or null, instead of a path.
     */
    public interface OnPdfListener {
        void result(boolean success, String pdfPath);
    }
}
