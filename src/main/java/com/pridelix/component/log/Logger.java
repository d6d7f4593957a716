package com.pridelix.component.log;

import android.util.Log;

/**
 * The log facade of the Java family. Every call takes (tag, msg) and writes to android.util.Log;
 * the long names are the same levels as the short ones (debug = d, warn = w), and log and verbose
 * write at verbose level.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void log(String tag, String msg) {
        verbose(tag, msg);
    }
}
