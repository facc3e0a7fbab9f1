/*
 * Stand-in for android.graphics.pdf.PdfRenderer's native renderer under the Robolectric host (Robolectric has no
 * shadow for it and the SDK 35 class fails there). Registered in src/test/resources/robolectric.properties
 * (shadows=). Page count and page sizes (PDF points, as on Android) come from the real file through the served
 * iText; pages are rendered blank (white); a file that is no PDF throws IOException as on Android.
 */
package com.brabevel.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer mRealRenderer;
    private ParcelFileDescriptor mInput;
    private PdfReader mReader;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        in.getChannel().position(0);
        mReader = new PdfReader(in.readAllBytes());
        mInput = input;
    }

    @Implementation
    protected int getPageCount() {
        throwIfClosed();
        return mReader.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) throws ReflectiveOperationException {
        throwIfClosed();
        if (index < 0 || index >= mReader.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        Constructor<PdfRenderer.Page> constructor = PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
        constructor.setAccessible(true);
        PdfRenderer.Page page = constructor.newInstance(mRealRenderer, index);
        Rectangle size = mReader.getPageSizeWithRotation(index + 1);
        setField(page, "mIndex", index);
        setField(page, "mWidth", Math.round(size.getWidth()));
        setField(page, "mHeight", Math.round(size.getHeight()));
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        throwIfClosed();
        mReader.close();
        mReader = null;
        mInput.close();
    }

    private void throwIfClosed() {
        if (mReader == null) {
            throw new IllegalStateException("Document already closed");
        }
    }

    private static void setField(Object page, String name, int value) throws ReflectiveOperationException {
        Field field = PdfRenderer.Page.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(page, value);
    }

    /** The page: its size is set by openPage; it renders blank. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            Canvas canvas = new Canvas(destination);
            if (destClip != null) {
                canvas.clipRect(destClip);
            }
            canvas.drawColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
