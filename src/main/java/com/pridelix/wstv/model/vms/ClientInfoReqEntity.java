/*
 * Package-private serializable holder for six client description strings (cv, versionCode,
 * packageName, mac, appKey and project) with plain accessors and a one-line toString for logs. No
 * field is checked or defaulted, so any field never set stays null.
 */
package com.pridelix.wstv.model.vms;

import java.io.Serializable;

/**
 * 
 * 客户端信息
 * 
 */
class ClientInfoReqEntity implements Serializable {
    
    private String cv;
    private String versionCode;
    private String packageName;
    private String mac;
    private String appKey;
    private String project;

    public String getAppKey() {
        return appKey;
    }

    public String getCv() {
        return cv;
    }

    public String getMac() {
        return mac;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProject() {
        return project;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // The output is labelled ClientInfo and puts each value in single quotes, e.g. cv='null'
        // when unset.
        return "ClientInfo{" +
                "cv='" + cv + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", packageName='" + packageName + '\'' +
                ", mac='" + mac + '\'' +
                ", appKey='" + appKey + '\'' +
                ", project='" + project + '\'' +
                '}';
    }
}
