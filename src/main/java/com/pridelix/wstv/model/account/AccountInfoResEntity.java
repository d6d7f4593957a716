/*
 * A serializable bean for the logged-in user's data, with a getter and setter for each of its
 * seven String fields. WsTVAccountInfo copies five of them in its constructor and copies userName
 * and thirdAccountId only when loginType equals WsTVConstValue.LOGIN_TYPE_1905.
 */
package com.pridelix.wstv.model.account;

import java.io.Serializable;

/***
 * 获取登录 用户信息返回对象
 */
public class AccountInfoResEntity implements Serializable
{
	/**
	 * The fixed version stamp used in Java serialization; changing it makes streams written
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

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
	 * 用户名（第三方）
	 */
	private String userName;

	/**
	 * 第三方渠道的用户标识
	 */
	private String thirdAccountId;

	/**
	 * 登录类型
	 */
	private String loginType;

	public String getAccountName()
	{
		return accountName;
	}

	public String getHeadImg()
	{
		return headImg;
	}

	public String getLoginToken()
	{
		return loginToken;
	}

	public String getLoginType()
	{
		return loginType;
	}

	public String getThirdAccountId()
	{
		return thirdAccountId;
	}

	public String getUserName()
	{
		return userName;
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

	public void setLoginType(String loginType)
	{
		this.loginType = loginType;
	}

	public void setThirdAccountId(String thirdAccountId)
	{
		this.thirdAccountId = thirdAccountId;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setWsId(String wsId)
	{
		this.wsId = wsId;
	}

	@Override
	public String toString()
	{
		// The output starts with the label AccountIDToken rather than the class name, and it
		// prints all seven fields, each quoted, with null shown as 'null'.
		return "AccountIDToken{" +
				"wsId='" + wsId + '\'' +
				", accountName='" + accountName + '\'' +
				", headImg='" + headImg + '\'' +
				", loginToken='" + loginToken + '\'' +
				", thirdAccountId='" + thirdAccountId + '\'' +
				", userName='" + userName + '\'' +
				", loginType='" + loginType + '\'' +
				'}';
	}
}
