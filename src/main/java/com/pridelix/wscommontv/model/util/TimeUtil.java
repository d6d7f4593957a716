package com.pridelix.wscommontv.model.util;

import android.content.Context;

import java.util.Locale;

/**
 * Server time and durations. The server's clock is read as the device clock: nothing in the
 * built code learns an offset from a server reply.
 */
public class TimeUtil {

    /**
     * Server time in milliseconds.
     */
    public static long getServerTime(Context context) {
        return System.currentTimeMillis();
    }

    /**
     * Server time in seconds.
     */
    public static long getServerTimeSeconds(Context context) {
        return getServerTime(context) / 1000L;
    }

    /**
     * A duration in milliseconds as HH:mm:ss, always 8 characters below 100 hours (3,661,000 ms
     * gives "01:01:01"); a negative duration counts as 0.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
