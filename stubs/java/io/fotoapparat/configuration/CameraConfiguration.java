/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * The camera's current settings (only the flash mode is used).
 */
package io.fotoapparat.configuration;

import io.fotoapparat.parameter.Flash;

public class CameraConfiguration {
    /**
     * A single Flash here, where Fotoapparat holds a selector that picks from the supported modes.
     */
    public Flash flashMode = Flash.Auto;
}
