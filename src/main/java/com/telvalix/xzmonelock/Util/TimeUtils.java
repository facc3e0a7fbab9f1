/*
 * Formats the current time as clock strings in the default locale, creating a new SimpleDateFormat
 * per call so no instance is shared between threads.
 */
package com.telvalix.xzmonelock.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 当前时间 "HH:mm:ss"，与 TimeBean.getTime() 比较（定时的秒为 00，每天只匹配一次）
     */
    public static String getAlarmTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前时间 "HH:mm"
     */
    public static String getTime() {
        // Minute precision only, for example "09:05".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }
}
