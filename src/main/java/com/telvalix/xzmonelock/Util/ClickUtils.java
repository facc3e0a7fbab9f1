/*
 * Short haptic feedback helpers that fetch the Vibrator system service the first time it is needed
 * and cache it in static fields. They vibrate for fixed or caller-given durations in milliseconds,
 * or play a fixed pattern. Every failure is caught and printed.
 */
package com.telvalix.xzmonelock.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class ClickUtils {
    private static Vibrator vibrator;
    /**
     * A separate cached Vibrator used only by the overload that takes a duration.
     */
    private static Vibrator vibratorLong;

    public static void Click(Context context) {
        try {
            if (vibrator == null)
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A 50 ms pulse for a tap.
            vibrator.vibrate(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void onlyVibrate(Context context) {
        try {
            if (vibrator == null)
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A slightly longer 80 ms pulse than Click.
            vibrator.vibrate(80);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void onlyVibrate(Context context,int time) {
        try {
            if (vibratorLong == null)
                vibratorLong = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // time is in milliseconds, as given by the caller.
            vibratorLong.vibrate(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void longVibrate(Context context) {
        try {
            if (vibrator == null)
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The values alternate off and on in milliseconds: wait 500, buzz 300, wait 500, buzz
            // 300, 1600 ms in total.
            long[] pattern = {500, 300, 500, 300}; // 停止 开启 停止 开启
            // A repeat index of -1 plays the pattern once without looping.
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static MediaPlayer mediaPlayer;
    private static MediaPlayer mediaPlayerVoice;
}
