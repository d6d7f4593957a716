package com.pridelix.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager.
 */
public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    /**
     * 以太网 (wired LAN)
     */
    public static final int TYPE_ETHERNET = 2;
    public static final int TYPE_MOBILE = 3;

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when an active network is connected or connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active network: TYPE_NONE, TYPE_WIFI, TYPE_ETHERNET (2) or TYPE_MOBILE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            default:
                return TYPE_MOBILE;
        }
    }
}
