/*
 * Stand-in for pdfium (com.shockwave.pdfium, the renderer behind the served android-pdf-viewer; its native code
 * exists only for Android). Only the members android-pdf-viewer 3.2.0-beta.3 calls: page count, page sizes and
 * links are read from the real file with the served iText; pages are drawn blank (no renderer is rebuilt).
 */
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.pdf.PdfReader;

public class PdfDocument {
    PdfReader mReader;
    ParcelFileDescriptor mFileDescriptor;

    PdfDocument(PdfReader reader, ParcelFileDescriptor fileDescriptor) {
        mReader = reader;
        mFileDescriptor = fileDescriptor;
    }

    /** Document information; the viewer only hands it on. */
    public static class Meta {
    }

    /** Table-of-contents entry; the viewer only hands them on. */
    public static class Bookmark {
    }

    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
