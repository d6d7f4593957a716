package com.pridelix.diagnosis.model.utils;

import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the diagnosis: the report's table columns, the speed text, and the cleaning of
 * the configured host and URL lists (one per line).
 */
public class DnsUtils {
    /** Width of a report column. */
    private static final int COLUMN = 20;

    /**
     * The text left-aligned in a report column (a null as "-"); longer text keeps one space after
     * it.
     */
    public static String pad(String text) {
        String s = text == null ? "-" : text;
        StringBuilder sb = new StringBuilder(s);
        do {
            sb.append(' ');
        } while (sb.length() < COLUMN);
        return sb.toString();
    }

    /**
     * Bytes per second as the screens show them: "1.50 MB/s", "2.00 KB/s", "512.00 B/s".
     */
    public static String formatSpeed(float speed) {
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB/s", speed / 1024 / 1024);
        } else if (speed >= 1024) {
            return String.format(Locale.US, "%.2f KB/s", speed / 1024);
        }
        return String.format(Locale.US, "%.2f B/s", speed);
    }

    /**
     * Trims every entry in place (a list written on Windows keeps "\r" at its line ends). No entry
     * is removed, so the list keeps its size.
     */
    public static void normalize(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            list.set(i, s == null ? "" : s.trim());
        }
    }

    /**
     * Normalizes the domain list and turns an entry given as a URL into its host
     * ("http://a.example:80/x" becomes "a.example").
     */
    public static void prepareDomains(List<String> domains) {
        normalize(domains);
        for (int i = 0; i < domains.size(); i++) {
            String d = domains.get(i);
            int scheme = d.indexOf("://");
            if (scheme >= 0) {
                d = d.substring(scheme + 3);
            }
            int end = d.length();
            for (char c : new char[]{'/', ':', '?'}) {
                int at = d.indexOf(c);
                if (at >= 0 && at < end) {
                    end = at;
                }
            }
            domains.set(i, d.substring(0, end));
        }
    }
}
