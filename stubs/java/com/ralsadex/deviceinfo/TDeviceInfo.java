/*
 * Stand-in for the TV vendor's device-information service (part of the vendor's system image, not
 * served in any registry). It answers from the running device's own build properties.
 */
package com.ralsadex.deviceinfo;

import android.os.Build;

public class TDeviceInfo {
    private static TDeviceInfo instance;

    public static synchronized TDeviceInfo getInstance() {
        if (instance == null) {
            instance = new TDeviceInfo();
        }
        return instance;
    }

    /** The vendor's project id of this device: here the hash of its board and device names. */
    public int getProjectID() {
        return (Build.BOARD + "/" + Build.DEVICE).hashCode();
    }

    /** The client type (model name) of a project; only this device's project is known. */
    public String getClientType(int projectId) {
        return projectId == getProjectID() ? Build.MODEL : null;
    }
}
