/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * Sensor sensitivity selector (the stand-in camera has only one choice).
 */
package io.fotoapparat.selector;

public class SensorSensitivitySelectorsKt {
    /**
     * A fixed string here, where Fotoapparat returns a sensitivity selector.
     */
    public static String highestSensorSensitivity() {
        return "highestSensorSensitivity";
    }
}
