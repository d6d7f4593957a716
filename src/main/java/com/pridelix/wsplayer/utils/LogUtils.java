/*
 * Passes tag and message straight to android.util.Log at the matching priority. Prefixing "" turns
 * a null message into the text "null". None of these methods read the LEVEL or priority constants,
 * so every call is logged.
 */
package com.pridelix.wsplayer.utils;

import android.util.Log;

public class LogUtils {
    public static final int LEVEL = 1;

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {

        Log.i(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
