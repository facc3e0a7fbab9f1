/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * How the preview fills its view.
 */
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop, CenterInside
}
