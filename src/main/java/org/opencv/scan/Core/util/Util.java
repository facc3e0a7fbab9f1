/*
 * Small helpers: logs a corner array at debug level and gives a 30 ms vibration where the device
 * has a vibrator.
 */
package org.opencv.scan.Core.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import java.util.Arrays;

public class Util {

    public static void logPoints(String tag, float[] points) {
        Log.d(tag, "points: " + Arrays.toString(points));
    }

    /** A short vibration. */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // No vibrator service or no vibrator hardware: returns silently.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // API 26 and up needs a VibrationEffect; older versions use the duration overload, both
        // for 30 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }
}
