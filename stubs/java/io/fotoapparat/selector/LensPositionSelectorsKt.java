/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * Lens selector (the stand-in camera has only one choice).
 */
package io.fotoapparat.selector;

public class LensPositionSelectorsKt {
    public static String back() {
        return "back";
    }
}
