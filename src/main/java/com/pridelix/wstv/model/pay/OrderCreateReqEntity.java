/*
 * Serializable request body for creating a payment order, holding fourteen String fields: charge
 * and product ids, a third-party order id, comment, invitation code, login token, app key, wsId,
 * channel, version code, mac and a debug callback. All accessors are plain field reads and writes
 * with no checks, so callers must fill whatever the order request needs before sending it.
 * toString prints only a subset of the fields for logging.
 */
package com.pridelix.wstv.model.pay;

import java.io.Serializable;

public class OrderCreateReqEntity implements Serializable {
    /**
     * Explicit version keeps the serialized form stable while the field list changes only
     * compatibly.
     */
    private static final long serialVersionUID = 1L;
    private String cpChargesId;
    private String chargesId;
    private String productId;
    private String productName;
    private String thirdOrderId;
    private String comment;
    private String invitationCode;
    private String loginToken;
    private String appKey;
    private String wsId;
    private String channelId;
    private String debugCallback;
    private String versionCode;

    private String mac;
    
    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    public String getAppKey() {
        return appKey;
    }
    
    public String getChannelId() {
        return channelId;
    }
    
    public String getChargesId() {
        return chargesId;
    }
    
    public String getComment() {
        return comment;
    }
    
    public String getCpChargesId() {
        return cpChargesId;
    }

    /**
     * 获取：debugCallback
     *
     * @return 返回：debugCallback
     */
    public String getDebugCallback() {
        return debugCallback;
    }

    public String getInvitationCode() {
        return invitationCode;
    }
    
    public String getLoginToken() {
        return loginToken;
    }
    
    public String getMac() {
        return mac;
    }
    
    public String getProductId() {
        return productId;
    }
    
    public String getProductName() {
        return productName;
    }
    
    public String getThirdOrderId() {
        return thirdOrderId;
    }
    
    public String getVersionCode() {
        return versionCode;
    }
    
    public String getWsId() {
        return wsId;
    }
    
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    public void setChargesId(String chargesId) {
        this.chargesId = chargesId;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public void setCpChargesId(String cpChargesId) {
        this.cpChargesId = cpChargesId;
    }

    /**
     * 设置：debugCallback
     *
     * @param debugCallback 要设置的debugCallback
     */
    public void setDebugCallback(String debugCallback) {
        // Stored only; toString never prints it.
        this.debugCallback = debugCallback;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
    
    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
    
    public void setMac(String mac) {
        this.mac = mac;
    }
    
    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public void setProductName(String productName) {
        this.productName = productName;
    }
    
    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    /**
     * 设置：versionCode
     *
     * @param versionCode 要设置的versionCode
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    
    public void setWsId(String wsId) {
        this.wsId = wsId;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints cpChargesId, chargesId, thirdOrderId, comment, productId, productName,
        // invitationCode, appKey, mac, channelId and versionCode in that order, which differs from
        // the declaration order; loginToken, wsId and debugCallback are never printed.
        builder.append("OrderCreateReqEntity [cpChargesId=");
        builder.append(cpChargesId);
        builder.append(", chargesId=");
        builder.append(chargesId);
        builder.append(", thirdOrderId=");
        builder.append(thirdOrderId);
        builder.append(", comment=");
        builder.append(comment);
        builder.append(", productId=");
        builder.append(productId);
        builder.append(", productName=");
        builder.append(productName);
        builder.append(", invitationCode=");
        builder.append(invitationCode);
        builder.append("appKey=");
        builder.append(appKey);
        builder.append(", mac=");
        builder.append(mac);
        builder.append(", channelId=");
        builder.append(channelId);
        builder.append(", versionCode=");
        builder.append(versionCode);
        // Unset fields appear as null inside the single-line summary.
        builder.append("]");
        return builder.toString();
    }

}
