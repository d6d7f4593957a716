package com.pridelix.diagnosis.model.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import app.device.DeviceIdentity;

/**
 * The host app as the diagnosis reports it (version, channel), and its "clear data" button.
 */
public class ActivityUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The APK's channel as the program read it (app.device.DeviceIdentity), "" before it is read.
     */
    public static String getChannel(Context context) {
        String channel = DeviceIdentity.INSTANCE.getChannel();
        return channel == null ? "" : channel;
    }

    /**
     * Clears the app's data (files, preferences, caches) the way Settings does; the system ends
     * the app's process afterwards.
     */
    public static void clearData(Context context) {
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
    }
}
