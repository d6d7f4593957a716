/*
 * Request for checking a user's VIP rights to a video. It carries the order package id, an
 * optional single-package id, the login token, wsId and the video id. Getters exist only for the
 * two package ids.
 */
package com.pridelix.wscommontv.model.vip;

import java.io.Serializable;

public class VipAuthenticationReqEntity implements Serializable {

    private long packageId;
    private Long singlePackageId;
    private String loginToken;
    private String wsId;
    private long videoId;

    public long getPackageId() {
        return packageId;
    }

    /**
     * May be null, unlike packageId, which defaults to 0.
     */
    public Long getSinglePackageId() {
        return singlePackageId;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public void setSinglePackageId(Long singlePackageId) {
        this.singlePackageId = singlePackageId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }


}
