/*
 * Pairs a member package's base info with the user's purchase state and four time values used
 * while the package is online. One instance can be reused for the same package, because reset
 * clears only the purchase state and times. Setters fill the times and flag piece by piece, and
 * getters expose the package info, the flag and two of the times.
 */
package com.pridelix.wscommontv.model.account;

import com.pridelix.wstv.model.member.MemberPackageInfo;

import java.io.Serializable;

/**
 * @类描述 包月信息扩展实体类
 */
public class MemberPackageInfoEx implements Serializable {

    //套餐包基本信息
    private MemberPackageInfo packageInfo;

    //是否已订购
    private boolean isPurchased;
    //套餐包在线时使用的几个参数信息
    private long validTime;
    private long invalidTime;
    private long relativeValidTime;
    private long relativeInvalidTime;

    public MemberPackageInfoEx() {
        // Starts with an empty package info, so getPackageInfo is non-null unless setPackageInfo
        // is later given null.
        packageInfo = new MemberPackageInfo();
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public boolean getIsPurchased() {
        return isPurchased;
    }

    public MemberPackageInfo getPackageInfo() {
        return packageInfo;
    }

    public long getRelativeInvalidTime() {
        return relativeInvalidTime;
    }

    /**
     * 初始化重置
     */
    public void reset() {
        // packageInfo is deliberately left alone, so a reset entry still names its package and
        // only reads as not purchased with zero times.
        isPurchased = false;
        validTime = 0;
        invalidTime = 0;
        relativeValidTime = 0;
        relativeInvalidTime = 0;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public void setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public void setPackageInfo(MemberPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setRelativeInvalidTime(long relativeInvalidTime) {
        this.relativeInvalidTime = relativeInvalidTime;
    }

    public void setRelativeValidTime(long relativeValidTime) {
        this.relativeValidTime = relativeValidTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    @Override
    public String toString() {
        // packageInfo is printed through its own toString, or as null if it was set to null.
        return "MemberPackageInfoEx{" +
                "isPurchased=" + isPurchased +
                ", validTime=" + validTime +
                ", invalidTime=" + invalidTime +
                ", relativeValidTime=" + relativeValidTime +
                ", relativeInvalidTime=" + relativeInvalidTime +
                ", packageInfo=" + packageInfo +
                '}';
    }
}
