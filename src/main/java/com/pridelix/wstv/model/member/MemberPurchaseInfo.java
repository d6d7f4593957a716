/*
 * Serializable value holder for one member product a user holds: the product's name, id,
 * description and type, the content package it covers, its absolute and relative start and end
 * times, and a notify status. Every field is a String kept exactly as set, with no parsing or
 * validation, so times and status codes stay in whatever text form the caller supplies. Accessors
 * are plain field reads and writes, and toString renders all eleven fields as a multi-line block
 * for logs.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;

/**
 * 会员产品信息
 */
public class MemberPurchaseInfo implements Serializable {
    /**
     * Fixed at 1 so serialized instances still load after compatible field changes; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // 产品名称
    private String packageName;
    // 产品ID
    private String packageId;
    // 产品描述
    private String packageDescription;
    // 产品类型
    private String packageType;
    // 媒资包ID
    private String contentId;
    // 媒资包名称
    private String contentName;
    // 会员产品有效时间
    private String validTime;
    // 会员产品失效时间
    private String invalidTime;
    // 相对当前时间的会员产品有效时间
    private String relativeValidTime;
    // 相对当前时间的会员产品失效时间
    private String relativeInvalidTime;
    // 通知状态
    private String notifyStatus;
    
	/**
	 * 获取：contentId
	 * @return 返回：contentId
	 */
	public String getContentId() {
		return contentId;
	}
	/**
	 * 获取：contentName
	 * @return 返回：contentName
	 */
	public String getContentName() {
		return contentName;
	}
	/**
	 * 获取：invalidTime
	 * @return 返回：invalidTime
	 */
	public String getInvalidTime() {
		// validTime and invalidTime are independent strings; nothing here checks their format or
		// that the end comes after the start.
		return invalidTime;
	}
	/**
	 * 获取：notifyStatus
	 * @return 返回：notifyStatus
	 */
	public String getNotifyStatus() {
		return notifyStatus;
	}
	/**
	 * 获取：packageDescription
	 * @return 返回：packageDescription
	 */
	public String getPackageDescription() {
		return packageDescription;
	}
	/**
	 * 获取：packageId
	 * @return 返回：packageId
	 */
	public String getPackageId() {
		return packageId;
	}
	/**
	 * 获取：packageName
	 * @return 返回：packageName
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * 获取：packageType
	 * @return 返回：packageType
	 */
	public String getPackageType() {
		return packageType;
	}
	/**
	 * 获取：relativeInvalidTime
	 * @return 返回：relativeInvalidTime
	 */
	public String getRelativeInvalidTime() {
		// The relative times are set apart from the absolute ones and never derived from them, so
		// the two pairs can disagree if a caller updates only one.
		return relativeInvalidTime;
	}
	/**
	 * 获取：relativeValidTime
	 * @return 返回：relativeValidTime
	 */
	public String getRelativeValidTime() {
		return relativeValidTime;
	}
	/**
	 * 获取：validTime
	 * @return 返回：validTime
	 */
	public String getValidTime() {
		return validTime;
	}
	/**
	 * 设置：contentId
	 * @param contentId 要设置的contentId
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	/**
	 * 设置：contentName
	 * @param contentName 要设置的contentName
	 */
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	/**
	 * 设置：invalidTime
	 * @param invalidTime 要设置的invalidTime
	 */
	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}
	/**
	 * 设置：notifyStatus
	 * @param notifyStatus 要设置的notifyStatus
	 */
	public void setNotifyStatus(String notifyStatus) {
		this.notifyStatus = notifyStatus;
	}
	/**
	 * 设置：packageDescription
	 * @param packageDescription 要设置的packageDescription
	 */
	public void setPackageDescription(String packageDescription) {
		this.packageDescription = packageDescription;
	}
	/**
	 * 设置：packageId
	 * @param packageId 要设置的packageId
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	/**
	 * 设置：packageName
	 * @param packageName 要设置的packageName
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * 设置：packageType
	 * @param packageType 要设置的packageType
	 */
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	/**
	 * 设置：relativeInvalidTime
	 * @param relativeInvalidTime 要设置的relativeInvalidTime
	 */
	public void setRelativeInvalidTime(String relativeInvalidTime) {
		this.relativeInvalidTime = relativeInvalidTime;
	}
	/**
	 * 设置：relativeValidTime
	 * @param relativeValidTime 要设置的relativeValidTime
	 */
	public void setRelativeValidTime(String relativeValidTime) {
		this.relativeValidTime = relativeValidTime;
	}
	/**
	 * 设置：validTime
	 * @param validTime 要设置的validTime
	 */
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	
	
	@Override
	public String toString() {
		// The block starts and ends with a newline and puts one field per line, indented three
		// spaces and wrapped in single quotes; an unset field prints as the text null, e.g.
		// packageName='null'.
		StringBuilder builder = new StringBuilder();
		builder.append("\n");
		builder.append("MemberPurchaseInfo");
		builder.append(" {");
		builder.append("\n   packageName='");
		builder.append(packageName);
		builder.append("'\n   packageId='");
		builder.append(packageId);
		builder.append("'\n   packageDescription='");
		builder.append(packageDescription);
		builder.append("'\n   packageType='");
		builder.append(packageType);
		builder.append("'\n   contentId='");
		builder.append(contentId);
		builder.append("'\n   contentName='");
		builder.append(contentName);
		builder.append("'\n   validTime='");
		builder.append(validTime);
		builder.append("'\n   invalidTime='");
		builder.append(invalidTime);
		builder.append("'\n   relativeValidTime='");
		builder.append(relativeValidTime);
		builder.append("'\n   relativeInvalidTime='");
		builder.append(relativeInvalidTime);
		builder.append("'\n   notifyStatus='");
		builder.append(notifyStatus);
		// Closes the last field's quote, then puts the brace on its own line followed by a
		// newline, so consecutive prints in a log stay separated.
		builder.append("'\n");
		builder.append("}");
		builder.append("\n");
		return builder.toString();
	}

}
