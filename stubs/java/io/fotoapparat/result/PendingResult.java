/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * A result handed to its listener on the main thread.
 */
package io.fotoapparat.result;

import android.os.Handler;

public class PendingResult<T> {
    private final T mResult;
    private final Handler mHandler;

    PendingResult(T result, Handler handler) {
        mResult = result;
        mHandler = handler;
    }

    public void whenDone(final WhenDoneListener<T> listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.whenDone(mResult);
            }
        });
    }
}
