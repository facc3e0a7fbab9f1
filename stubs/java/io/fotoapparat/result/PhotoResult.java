/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * The result of takePicture(): the picture, handed on on the main thread.
 */
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.os.Handler;

public class PhotoResult {
    private final Bitmap mPicture;
    private final Handler mHandler;

    public PhotoResult(Bitmap picture, Handler handler) {
        mPicture = picture;
        mHandler = handler;
    }

    public PendingResult<BitmapPhoto> toBitmap() {
        return new PendingResult<>(new BitmapPhoto(mPicture, 0), mHandler);
    }
}
