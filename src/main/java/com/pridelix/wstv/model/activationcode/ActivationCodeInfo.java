/*
 * A serializable bean for what an activation code refers to: a charge name and id and a package id
 * and name, all Strings stored without checks.
 */
package com.pridelix.wstv.model.activationcode;

import java.io.Serializable;

public class ActivationCodeInfo implements Serializable
{
	/**
	 * 套餐的购买名称
	 */
	private String chargeName;

	/**
	 * 套餐ID
	 */
	private String chargesId;

	/**
	 * 套餐包的ID
	 */
	private String packageId;

	/**
	 * 套餐包的名称
	 */
	private String packageName;

	public String getChargeName()
	{
		return chargeName;
	}

	public String getChargesId()
	{
		return chargesId;
	}

	public String getPackageId()
	{
		return packageId;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setChargeName(String chargeName)
	{
		this.chargeName = chargeName;
	}

	public void setChargesId(String chargesId)
	{
		this.chargesId = chargesId;
	}

	public void setPackageId(String packageId)
	{
		this.packageId = packageId;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	@Override
	public String toString()
	{
		// Builds a multi-line dump that starts and ends with a newline and puts each field on its
		// own indented line, matching the layout of the member beans' dumps.
		return "\nActivationCodeInfo {\n" +
				"   packageName='" + packageName + '\'' + '\n' +
				"   chargeName='" + chargeName + '\'' + '\n' +
				"   packageId='" + packageId + '\'' + '\n' +
				"   chargesId='" + chargesId + '\'' + '\n' +
				'}' + '\n';
	}
}
