/*
 * A serializable bean for the result of a QR login query: user name, id, avatar, login token and a
 * status string, each with a plain getter and setter. Values are stored as given and never
 * checked.
 */
package com.pridelix.wstv.model.account;

import java.io.Serializable;

/***
 * 二维码查询登录信息返回对象
 */
public class AccountLoginStatusResEntity implements Serializable
{

	/**
	 * 用户名
	 */
	private String accountName;

	/**
	 * 在线电视平台的用户标识
	 */
	private String wsId;

	/**
	 * 在线电视平台的用户头像
	 */
	private String headImg;

	/**
	 * 在线电视平台的用户登录令牌
	 */
	private String loginToken;


	/**
	 * 用户登录的状态
	 */
	private String status;


	public String getAccountName()
	{
		return accountName;
	}

	public String getHeadImg()
	{
		return headImg;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getStatus()
	{
		return status;
	}

	public String getWsId()
	{
		return wsId;
	}

	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}

	public void setHeadImg(String headImg)
	{
		this.headImg = headImg;
	}

	public void setLoginToken(String loginToken)
	{
		this.loginToken = loginToken;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setWsId(String wsId)
	{
		this.wsId = wsId;
	}

	@Override
	public String toString()
	{
		// Prints all five fields on one line, each quoted; a null field shows as 'null'.
		return "AccountLoginStatusResEntity {" +
				"wsId='" + wsId + '\'' +
				", accountName='" + accountName + '\'' +
				", headImg='" + headImg + '\'' +
				", loginToken='" + loginToken + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
