package org.opencv.scan.Core.model;

import android.graphics.Bitmap;

/**
 * A finished (perspective-corrected) page.
 */
public class BitmapDocument {
    /** the corrected page */
    public Bitmap mDocumentBitmap;
    /** a bitmap shown first while set (e.g. a filtered preview) */
    public Bitmap mTempBitmap;

    public BitmapDocument() {
    }

    public BitmapDocument(Bitmap documentBitmap) {
        mDocumentBitmap = documentBitmap;
    }
}
