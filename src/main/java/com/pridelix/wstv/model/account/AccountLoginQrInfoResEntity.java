/*
 * A serializable bean for a QR-code login: a login identifier, the supported login types, a query
 * URL and a type, each with a getter and setter.
 */
package com.pridelix.wstv.model.account;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 二维码登录信息返回对象
 */
public class AccountLoginQrInfoResEntity implements Serializable
{
	/**
	 * 登录标识
	 */
	private String guid;
	/**
	 * 登录方式列表
	 */
	private ArrayList<String> supportTypes;

	/**
	 * 二维码查询的地址
	 */
	private String url;

	/**
	 * 登录类型
	 */
	private String type;


	public String getGuid()
	{
		return guid;
	}

	/**
	 * Returns the stored list itself, so a caller's changes affect this object; it is null until
	 * set.
	 */
	public ArrayList<String> getSupportTypes()
	{
		return supportTypes;
	}

	public String getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}

	public void setGuid(String guid)
	{
		this.guid = guid;
	}

	public void setSupportTypes(ArrayList<String> supportTypes)
	{
		this.supportTypes = supportTypes;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
