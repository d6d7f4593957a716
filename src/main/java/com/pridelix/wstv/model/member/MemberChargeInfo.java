/*
 * A serializable bean for one purchasable charge: its ids, original and sale prices as Strings,
 * selected and unselected images, description, mark, a purchase count and an optional
 * DiscountInfo. MemberPackageInfo holds a list of these. The nested DiscountInfo carries a
 * deadline, total and remaining counts and a type. Each class's toString produces an indented
 * multi-line dump, and the outer one embeds the inner.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;

/***
 * 套餐对象
 */
public class MemberChargeInfo implements Serializable{


	/**
	 * The fixed serialization version; changing it breaks reading streams written before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 套餐的名称
	 */
	private String name;

	/**
	 * 套餐的ID
	 */
	private String chargesId;
	
	/**
	 * 商家的套餐ID
	 */
	private String cpChargesId;

	/**
	 * 套餐的原价
	 */
	private String originalPrice;

	/**
	 * 套餐的售价
	 */
	private String salePrice;

	/**
	 * 套餐的选中图片
	 */
	private String selectPic;

	/**
	 * 套餐的默认图片
	 */
	private String unselectPic;

	/**
	 * 套餐描述
	 */
	private String chargeDescription;


	/**
	 * 套餐标签
	 */
	private String chargeMark;

	/**
	 * 活动购买的套餐数量
	 */
	private int discountPurchase;

	/**
	 * 折扣信息对象
	 */
	private DiscountInfo discount;
	
	public String getChargeDescription() {
		return chargeDescription;
	}

	public String getChargeMark() {
		return chargeMark;
	}

	public String getChargesId() {
		return chargesId;
	}

	public String getCpChargesId() {
		return cpChargesId;
	}

	/**
	 * Null unless set, so check it before reading any discount fields.
	 */
	public DiscountInfo getDiscount() {
		return discount;
	}

	/**
	 * A primitive int, so it reads 0 when never set rather than null.
	 */
	public int getDiscountPurchase() {
		return discountPurchase;
	}


	public String getName() {
		return name;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getSelectPic() {
		return selectPic;
	}

	public String getUnselectPic() {
		return unselectPic;
	}

	public void setChargeDescription(String chargeDescription) {
		this.chargeDescription = chargeDescription;
	}

	public void setChargeMark(String chargeMark) {
		this.chargeMark = chargeMark;
	}

	public void setChargesId(String chargesId) {
		this.chargesId = chargesId;
	}

	public void setCpChargesId(String cpChargesId) {
		this.cpChargesId = cpChargesId;
	}

	public void setDiscount(DiscountInfo discount) {
		this.discount = discount;
	}

	public void setDiscountPurchase(int discountPurchase) {
		this.discountPurchase = discountPurchase;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setSelectPic(String selectPic) {
		this.selectPic = selectPic;
	}

	public void setUnselectPic(String unselectPic) {
		this.unselectPic = unselectPic;
	}


	@Override
	public String toString()
	{
		// The discount is rendered through DiscountInfo.toString, or as null when absent, and is
		// wrapped in quotes like every other field, including the int discountPurchase.
		return "\nMemberChargeInfo { \n" +
				"   name='" + name + '\'' + '\n' +
				"   chargesId='" + chargesId + '\'' + '\n' +
				"   cpChargesId='" + cpChargesId + '\'' + '\n' +
				"   originalPrice='" + originalPrice + '\'' + '\n' +
				"   salePrice='" + salePrice + '\'' + '\n' +
				"   selectPic='" + selectPic + '\'' + '\n' +
				"   unselectPic='" + unselectPic + '\'' + '\n' +
				"   chargeDescription='" + chargeDescription + '\'' + '\n' +
				"   chargeMark='" + chargeMark + '\'' + '\n' +
				"   discountPurchase='" + discountPurchase + '\'' + '\n' +
				"   DiscountInfo='" + discount + '\'' + '\n' +
				'}' + '\n';
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing MemberChargeInfo and is
	 * created as outer.new DiscountInfo(); serializing it also writes that enclosing object.
	 */
	public class DiscountInfo implements Serializable{
		/**
		 * 折扣截止时间
		 */
		private long deadlineTime;
		
		/**
		 * 折扣套餐总数量
		 */
		private int limitNumber;
		
		/**
		 * 折扣套餐剩余数量
		 */
		private int remainNumber;
		
		/**
		 * 折扣类型
		 */
		private String discountType;
		

		/**
		 * A primitive long, so it reads 0 when never set; the code here does not convert or
		 * compare it.
		 */
		public long getDeadlineTime() {
			return deadlineTime;
		}

		public String getDiscountType() {
			return discountType;
		}

		public int getLimitNumber() {
			return limitNumber;
		}

		public int getRemainNumber() {
			return remainNumber;
		}

		public void setDeadlineTime(long deadlineTime) {
			this.deadlineTime = deadlineTime;
		}

		public void setDiscountType(String discountType) {
			this.discountType = discountType;
		}

		public void setLimitNumber(int limitNumber) {
			this.limitNumber = limitNumber;
		}

		public void setRemainNumber(int remainNumber) {
			this.remainNumber = remainNumber;
		}

		@Override
		public String toString() {
			// Produces the same indented multi-line layout as the outer class, so nesting it keeps
			// the dump readable.
			return "\nDiscountInfo { \n" +
					"   deadlineTime='" + deadlineTime + '\'' + '\n' +
					"   limitNumber='" + limitNumber + '\'' + '\n' +
					"   remainNumber='" + remainNumber + '\'' + '\n' +
					"   discountType='" + discountType + '\'' + '\n' +
					'}' + '\n';
		}

	}

}
