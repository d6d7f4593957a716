/*
 * A serializable record of a logged-in user: id, display name, avatar URL, VIP flag, login type
 * and the time of the last login. All fields are mutable through getters and setters.
 */
package com.pridelix.wstv.database;

import java.io.Serializable;

public class LoginUserData implements Serializable {
    /**
     * These two constants name the expected loginType values, but setLoginType stores any string
     * without checking it against them.
     */
    public static final String LOGIN_TYPE_DEVICE = "login_type_device";
    public static final String LOGIN_TYPE_THIRD = "login_type_third";
    private boolean isVip;
    private long lastLoginTimestamp;
    private String loginType;
    private String userImgUrl;
    private String userName;
    private String wsId;

    public long getLastLoginTimestamp() {
        return this.lastLoginTimestamp;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getUserImgUrl() {
        return this.userImgUrl;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getWsId() {
        return this.wsId;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setLastLoginTimestamp(long lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public String toString() {
        // Every value is wrapped in single quotes, including the numeric timestamp and the boolean
        // VIP flag, so a null string field prints as 'null'.
        return "LoginUserData{wsId='" + this.wsId + '\'' + ", userImgUrl='" + this.userImgUrl + '\'' + ", userName='" + this.userName + '\'' + ", loginType='" + this.loginType + '\'' + ", lastLoginTimestamp='" + this.lastLoginTimestamp + '\'' + ", isVip='" + this.isVip + '\'' + '}';
    }
}
