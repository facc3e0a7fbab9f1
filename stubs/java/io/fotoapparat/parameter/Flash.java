/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * Flash modes.
 */
package io.fotoapparat.parameter;

public enum Flash {
    /**
     * Fotoapparat also has AutoRedEye, which this stub lacks.
     */
    Auto, Off, On, Torch
}
