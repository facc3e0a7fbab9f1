/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * One preview frame: its size, its NV21 image bytes (as a camera preview gives them) and its rotation.
 */
package io.fotoapparat.preview;

import android.graphics.Bitmap;

public class Frame {
    public final int width;
    public final int height;
    public final byte[] image;
    public final int rotation;

    public Frame(int width, int height, byte[] image, int rotation) {
        this.width = width;
        this.height = height;
        this.image = image;
        this.rotation = rotation;
    }

    /** 把看到的画面转成 NV21 预览帧 */
    public static Frame fromBitmap(Bitmap bitmap, int rotation) {
        int w = bitmap.getWidth() & ~1, h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        int uv = w * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                nv21[y * w + x] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uv++] = (byte) clamp((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv++] = (byte) clamp((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return new Frame(w, h, nv21, rotation);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
