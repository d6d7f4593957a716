/*
 * Request body for the version-update check. It extends the component's VersionInfoReqEntity and
 * adds version strings for each TV SDK, plus project, device type and device information
 * (hardware, MAC, OS). Setters are declared for the added fields, but no getters. Each field stays
 * null until its setter is called.
 */
package com.pridelix.wscommontv.model.update;

/**
 * 版本更新 升级用的请求实body
 *   请求body加入TV各SDK的版本号
 */
public class VersionInfoReqEntity extends com.pridelix.component.vms.VersionInfoReqEntity {

    //limit sdk
    private String diagnosisSdk;
    private String playerSdk;
    private String umengAnalyticsSdk;

    //提供sdk
    private String appspeed;

    //wstv sdk
    private String paySdk;
    private String xiaomiAnalyticsSdk;
    /**
     * The capitalised name sets this field apart from the camel-case fields around it; its setter
     * relies on the difference in case.
     */
    private String WsTvSdk;
    private String wsPlayerSdk;



    //com project
    private String project;
    //com  附加device类型
    private String device;

    //设备信息
    private String hardware;
    private String mac;
    private String os;

    public void setDiagnosisSdk(String diagnosisSdk) {
        this.diagnosisSdk = diagnosisSdk;
    }

    public void setPlayerSdk(String playerSdk) {
        this.playerSdk = playerSdk;
    }

    public void setUmengAnalyticsSdk(String umengAnalyticsSdk) {
        this.umengAnalyticsSdk = umengAnalyticsSdk;
    }

    public void setAppspeed(String appspeed) {
        this.appspeed = appspeed;
    }


    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }

    public void setXiaomiAnalyticsSdk(String xiaomiAnalyticsSdk) {
        this.xiaomiAnalyticsSdk = xiaomiAnalyticsSdk;
    }

    public void setWsTvSdk(String wsTvSdk) {
        // The parameter wsTvSdk differs from the field WsTvSdk only in case, so this plain
        // assignment writes the field without needing this.
        WsTvSdk = wsTvSdk;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setWsPlayerSdk(String wsPlayerSdk) {
        this.wsPlayerSdk = wsPlayerSdk;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
