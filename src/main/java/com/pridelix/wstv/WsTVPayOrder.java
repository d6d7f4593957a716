/*
 * A mutable order bean made of ten String fields, all starting as null, with a plain getter and
 * setter for each. No method checks or changes a value. Whatever a setter receives, including null
 * or an empty string, comes back unchanged from the matching getter.
 */
package com.pridelix.wstv;

/**
 * 订单对象
 */
public class WsTVPayOrder {

	/** 商家自己的订单ID */
	private String cpChargesId;

	/** 套餐ID */
	private String chargesId;

	/** 第三方的订单号 */
	private String thirdOrderId;

	/** 订单的备注 */
	private String comment;

	/** 调试回调信息 */
	private String debugCallback;

	/** 包月价格 */
	private String packagePrice;

	/** 包月名称 */
	private String packageName;

	/** 资源ID */
	private String productId;

	/** 资源名称 */
	private String productName;

	/** 邀请优惠码 */
	private String invitationCode;

	public String getChargesId() {
		return chargesId;
	}

	public String getComment() {
		return comment;
	}

	public String getCpChargesId() {
		return cpChargesId;
	}

	public String getDebugCallback() {
		return debugCallback;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPackagePrice() {
		return packagePrice;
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

	/**
	 * Like every setter here, this one stores the argument as given and does no validation.
	 */
	public void setChargesId(String chargesId) {
		this.chargesId = chargesId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCpChargesId(String cpChargesId) {
		this.cpChargesId = cpChargesId;
	}

	public void setDebugCallback(String debugCallback) {
		this.debugCallback = debugCallback;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackagePrice(String packagePrice) {
		this.packagePrice = packagePrice;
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

	@Override
	public String toString() {
		// Builds a one-line dump under the label "Order" that lists all ten fields in declaration
		// order; a null field prints as the text null.
		return "Order [cpChargesId=" + cpChargesId + ", chargesId=" + chargesId + ", thirdOrderId=" + thirdOrderId + ", comment="
				+ comment + ", debugCallback=" + debugCallback + ", packagePrice=" + packagePrice + ", packageName=" + packageName
				+ ", productId=" + productId + ", productName=" + productName + ", invitationCode=" + invitationCode + "]";
	}

}
