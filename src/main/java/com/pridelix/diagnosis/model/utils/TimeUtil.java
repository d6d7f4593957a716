package com.pridelix.diagnosis.model.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time of the diagnosis reports.
 */
public class TimeUtil {
    /**
     * Now, in seconds.
     */
    public static long getCurrentSeconds(Context context) {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * A time in milliseconds in the given SimpleDateFormat pattern, in the device's time zone.
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
