/*
 * Stand-in for pdfium (com.shockwave.pdfium, the renderer behind the served android-pdf-viewer; its native code
 * exists only for Android). Only the members android-pdf-viewer 3.2.0-beta.3 calls: page count, page sizes and
 * links are read from the real file with the served iText; pages are drawn blank (no renderer is rebuilt).
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfIndirectReference;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        in.getChannel().position(0);
        return new PdfDocument(open(in.readAllBytes(), password), fd);
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        return new PdfDocument(open(data, password), null);
    }

    private static PdfReader open(byte[] data, String password) throws IOException {
        // iText throws an IOException for a file that is no PDF (or a wrong password), as pdfium does
        return new PdfReader(data, password == null ? null : password.getBytes());
    }

    public int getPageCount(PdfDocument doc) {
        return doc.mReader.getNumberOfPages();
    }

    /** Returns the page handle (its index); there is nothing to load for blank pages. */
    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount(doc)) {
            throw new IllegalArgumentException("page " + pageIndex + " not in document");
        }
        return pageIndex;
    }

    /** Page size in PDF points, as the page is shown (rotation applied). */
    public com.shockwave.pdfium.util.Size getPageSize(PdfDocument doc, int pageIndex) {
        Rectangle r = doc.mReader.getPageSizeWithRotation(pageIndex + 1);
        return new com.shockwave.pdfium.util.Size(Math.round(r.getWidth()), Math.round(r.getHeight()));
    }

    /** Draws the page blank (white) into its area of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paint);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        return new PdfDocument.Meta();
    }

    /** Bookmarks are not read: pages are blank and the viewer only hands the list on. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    /** Link annotations of the page: bounds in page points, target page (explicit destinations) or URI. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        PdfArray annots = doc.mReader.getPageN(pageIndex + 1).getAsArray(PdfName.ANNOTS);
        for (int i = 0; annots != null && i < annots.size(); i++) {
            PdfDictionary annot = annots.getAsDict(i);
            PdfArray rect = annot == null ? null : annot.getAsArray(PdfName.RECT);
            if (rect == null || !PdfName.LINK.equals(annot.getAsName(PdfName.SUBTYPE))) {
                continue;
            }
            PdfDictionary action = annot.getAsDict(PdfName.A);
            PdfString uri = action == null ? null : action.getAsString(PdfName.URI);
            PdfArray dest = annot.getAsArray(PdfName.DEST);
            if (dest == null && action != null) {
                dest = action.getAsArray(PdfName.D);
            }
            PdfIndirectReference target = dest == null ? null : dest.getAsIndirectObject(0);
            Integer destPage = null;
            for (int p = 1; target != null && p <= getPageCount(doc); p++) {
                if (doc.mReader.getPageOrigRef(p).getNumber() == target.getNumber()) {
                    destPage = p - 1;
                }
            }
            links.add(new PdfDocument.Link(new RectF(rect.getAsNumber(0).floatValue(), rect.getAsNumber(3).floatValue(),
                    rect.getAsNumber(2).floatValue(), rect.getAsNumber(1).floatValue()),
                    destPage, uri == null ? null : uri.toUnicodeString()));
        }
        return links;
    }

    /** Maps a rectangle in page points to the device rectangle the page is drawn in (y grows downwards). */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        Rectangle page = doc.mReader.getPageSize(pageIndex + 1);
        float sx = sizeX / page.getWidth();
        float sy = sizeY / page.getHeight();
        return new RectF(startX + (coords.left - page.getLeft()) * sx, startY + (page.getTop() - coords.top) * sy,
                startX + (coords.right - page.getLeft()) * sx, startY + (page.getTop() - coords.bottom) * sy);
    }

    public void closeDocument(PdfDocument doc) {
        doc.mReader.close();
        if (doc.mFileDescriptor != null) {
            try {
                doc.mFileDescriptor.close();
            } catch (IOException ignored) {
            }
        }
    }
}
