/*
 * A mutable holder for a DRM info response: a data payload, an info text and a status string, each
 * read and written through plain getters and setters. The static saveConfig takes a context and an
 * entity.
 */
package com.pridelix.wsplayersdk.vms;

import android.content.Context;

public class DrmInfoResEntity {
    private DrmInfoData data;
    private String Info;
    private String status;

    public DrmInfoData getData() {
        return this.data;
    }

    public String getInfo() {
        return this.Info;
    }

    public String getStatus() {
        return this.status;
    }

    public void setData(DrmInfoData drmInfoData) {
        this.data = drmInfoData;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static void saveConfig(Context context, DrmInfoResEntity drmInfoResEntity) {
    }
}
