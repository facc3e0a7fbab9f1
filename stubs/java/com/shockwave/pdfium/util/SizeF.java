/*
 * Stand-in for pdfium (com.shockwave.pdfium, the renderer behind the served android-pdf-viewer; its native code
 * exists only for Android). Only the members android-pdf-viewer 3.2.0-beta.3 calls: page count, page sizes and
 * links are read from the real file with the served iText; pages are drawn blank (no renderer is rebuilt).
 */
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
