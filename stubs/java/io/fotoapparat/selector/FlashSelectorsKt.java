/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * Flash selectors.
 */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Flash;

public class FlashSelectorsKt {
    public static Flash autoFlash() {
        return Flash.Auto;
    }

    public static Flash off() {
        return Flash.Off;
    }

    public static Flash on() {
        return Flash.On;
    }

    public static Flash torch() {
        return Flash.Torch;
    }
}
