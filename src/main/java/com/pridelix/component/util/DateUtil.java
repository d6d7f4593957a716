package com.pridelix.component.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text, in the device's time zone.
 */
public class DateUtil {

    /**
     * A time in milliseconds in the given SimpleDateFormat pattern.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A time in seconds in the given SimpleDateFormat pattern.
     */
    public static String formatTime(long seconds, String pattern) {
        return format(seconds * 1000L, pattern);
    }

    /**
     * Whether two times in milliseconds fall in the same calendar year.
     */
    public static boolean isSameYear(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
