/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * Preview fps range selector (the stand-in camera has only one choice).
 */
package io.fotoapparat.selector;

public class PreviewFpsRangeSelectorsKt {
    /**
     * A fixed string here, where Fotoapparat returns a range selector.
     */
    public static String highestFps() {
        return "highestFps";
    }
}
