/*
 * Adds to the inherited package data a single-purchase item's original price and a validity
 * period, given as a length plus a unit string. toString extends the parent's text with these
 * three fields.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;

/**
 * 单点播信息
 */
public class MemberSinglePackageInfo extends MemberPackageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    // 产品原价
    private double originalPrice;
    // 产品有效时间长度
    private long validTimeLength;
    // 产品有效时间单位
    private String validTimeUnit;
    
	/**
	 * 获取：originalPrice
	 * @return 返回：originalPrice
	 */
	public double getOriginalPrice() {
		return originalPrice;
	}
	/**
	 * 获取：validTimeLength
	 * @return 返回：validTimeLength
	 */
	public long getValidTimeLength() {
		// The length means nothing without validTimeUnit; no conversion between units is done, so
		// a length of 3 stays 3 whatever the unit text says.
		return validTimeLength;
	}
	/**
	 * 获取：validTimeUnit
	 * @return 返回：validTimeUnit
	 */
	public String getValidTimeUnit() {
		return validTimeUnit;
	}
	/**
	 * 设置：originalPrice
	 * @param originalPrice 要设置的originalPrice
	 */
	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}
	/**
	 * 设置：validTimeLength
	 * @param validTimeLength 要设置的validTimeLength
	 */
	public void setValidTimeLength(long validTimeLength) {
		this.validTimeLength = validTimeLength;
	}
	/**
	 * 设置：validTimeUnit
	 * @param validTimeUnit 要设置的validTimeUnit
	 */
	public void setValidTimeUnit(String validTimeUnit) {
		this.validTimeUnit = validTimeUnit;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The parent's full text comes first and these fields follow it, each indented three
		// spaces; originalPrice goes through StringBuilder.append(double), so a price of 25 prints
		// as 25.0.
		builder.append(super.toString());
		builder.append("   originalPrice='");
		builder.append(originalPrice);
		builder.append("'\n   validTimeLength='");
		builder.append(validTimeLength);
		builder.append("'\n   validTimeUnit='");
		builder.append(validTimeUnit);
		builder.append("'\n");
		// Adds this class's own closing brace and newline after its fields.
		builder.append("}");
		builder.append("\n");
		return builder.toString();
	}

}
