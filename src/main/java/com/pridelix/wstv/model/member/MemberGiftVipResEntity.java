/*
 * A serializable bean for gift-VIP claim data: claim time, absolute and relative deadlines, and a
 * claim URL. All four are kept as Strings exactly as set, with no parsing or checks.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;

/**
 * 领取 Vip 前后的结果信息
 */
public class MemberGiftVipResEntity implements Serializable {

	/**
	 * 领取时间
	 */
	private String receiveTime;

	/**
	 * 截止时间
	 */
	private String deadline;

	/**
	 * 相对领取时间,截至时间
	 */
	private String relativeDeadline;

	/**
	 * 领取地址
	 */
	private String receiveUrl;

	public String getDeadline() {
		return deadline;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getReceiveUrl() {
		return receiveUrl;
	}

	public String getRelativeDeadline() {
		return relativeDeadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setReceiveUrl(String receiveUrl) {
		this.receiveUrl = receiveUrl;
	}

	public void setRelativeDeadline(String relativeDeadline) {
		this.relativeDeadline = relativeDeadline;
	}

	@Override
	public String toString() {
		// Prints the four fields on separate indented lines, each quoted, with null shown as
		// 'null'.
		return "\nMemberGiftVipResEntity { \n" +
				"   receiveTime='" + receiveTime + '\'' + '\n' +
				"   deadline='" + deadline + '\'' + '\n' +
				"   relativeDeadline='" + relativeDeadline + '\'' + '\n' +
				"   receiveUrl='" + receiveUrl + '\'' + '\n' +
				'}' + '\n';
	}
}
