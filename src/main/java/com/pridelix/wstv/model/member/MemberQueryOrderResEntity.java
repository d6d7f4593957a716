/*
 * A serializable, mutable record of one membership order returned by an order query: package and
 * charge names, creation and payment times, price, payment type, payment status and a comment,
 * each exposed through a plain getter and setter.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;

public class MemberQueryOrderResEntity implements Serializable {
    private String chargeName;
    private String comment;
    private long createTime;
    private String packageName;
    /**
     * The status is kept as free text, while payType is a numeric code; neither is checked against
     * a fixed set.
     */
    private String payStatus;
    private long payTime;
    private int payType;
    /**
     * The price is a double, so amounts such as 0.1 are held only approximately.
     */
    private double price;

    public String getChargeName() {
        return this.chargeName;
    }

    public String getComment() {
        return this.comment;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPayStatus() {
        return this.payStatus;
    }

    public long getPayTime() {
        return this.payTime;
    }

    public int getPayType() {
        return this.payType;
    }

    public double getPrice() {
        return this.price;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String toString() {
        // Each field goes on its own indented line between leading and trailing newlines; the
        // double price prints in Java's default form, for example 30.0.
        return "\nMemberQueryOrderResEntity { \n   packageName='" + this.packageName + "'\n   chargeName='" + this.chargeName + "'\n   createTime='" + this.createTime + "'\n   payTime='" + this.payTime + "'\n   price='" + this.price + "'\n   payType='" + this.payType + "'\n   payStatus='" + this.payStatus + "'\n   comment='" + this.comment + "'\n}\n";
    }
}
