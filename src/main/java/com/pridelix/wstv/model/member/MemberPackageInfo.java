/*
 * A serializable bean for a membership offer that pairs display data (name, description, images,
 * backgrounds, pop-up link and background) with its purchase options in chargesList, bound package
 * ids and discount fields. Fields are protected, so subclasses read and write them directly as
 * well as through the getters and setters. The setters store references as given and the getters
 * return them unchanged, so lists are shared with callers rather than copied. toString gives one
 * indented multi-line dump that nests each charge's own dump.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 会员套餐对象
 */
public class MemberPackageInfo implements Serializable{


	/**
	 * The fixed serialization version; changing it makes streams written before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 会员名称
	 */
	protected String name;

	/**
	 * 会员描述信息
	 */
	protected String description;

	/**
	 * 会员ID
	 */
	protected String id;

	/**
	 * 会员类型
	 */
	protected String type;

	/**
	 * 会员图片
	 */
	protected String imgUrl;

	/**
	 * 会员海报图
	 */
	protected String posterUrl;

	/**
	 * 开通背景图（选中）
	 */
	protected String selectOpenBkg;

	/**
	 * 开通背景图（未选中）
	 */
	protected String unselectOpenBkg;

	/**
	 * 背景图
	 */
	protected String bkgUrl;

	/**
	 * 绑定的套餐包ID
	 */
	protected ArrayList<Integer> bindPackageIds;

	/**
	 * 会员限制说明
	 */
	protected String tip;

	/**
	 * 折扣类型
	 */
	protected String discountType;

	/**
	 * The purchase options for this membership, each with its own optional DiscountInfo; the list
	 * is null until set.
	 */
	protected ArrayList<MemberChargeInfo> chargesList;

	/**
	 * 首次显示标识
	 */
	protected int firstDisplay;

	/**
	 * 显示折扣的选中图片
	 */
	protected String selectDetailDiscountPic;

	/**
	 * 显示折扣的未选中图片
	 */
	protected String unselectDetailDiscountPic;

	/**
	 * 折扣套餐ID
	 */
	protected String discountChargeId;

	/**
	 * 弹框的跳转链接
	 */
	protected String popHref;

	/**
	 * 跳转链接ID
	 */
	protected String hrefId;

	/**
	 * 弹框背景图
	 */
	protected String popBkg;

	/**
	 * Returns the stored list itself, so adding or removing ids through it changes this object.
	 */
	public ArrayList<Integer> getBindPackageIds() {
		return this.bindPackageIds;
	}

	public String getBkgUrl() {
		return this.bkgUrl;
	}

	public ArrayList<MemberChargeInfo> getChargesList() {
		return this.chargesList;
	}

	public String getDescription() {
		return this.description;
	}

	public String getDiscountChargeId() {
		return this.discountChargeId;
	}

	public String getDiscountType() {
		return this.discountType;
	}

	/**
	 * A primitive int that reads 0 when never set; the class gives it no other meaning.
	 */
	public int getFirstDisplay() {
		return this.firstDisplay;
	}

	public String getHrefId() {
		return this.hrefId;
	}

	public String getId()
	{
		return this.id;
	}

	public String getImgUrl()
	{
		return this.imgUrl;
	}

	public String getName()
	{
		return this.name;
	}

	public String getPopBkg() {
		return this.popBkg;
	}

	public String getPopHref() {
		return this.popHref;
	}

	public String getPosterUrl() {
		return this.posterUrl;
	}

	public String getSelectDetailDiscountPic() {
		return this.selectDetailDiscountPic;
	}

	public String getSelectOpenBkg() {
		return this.selectOpenBkg;
	}

	public String getTip() {
		return this.tip;
	}

	public String getType() {
		return this.type;
	}

	public String getUnselectDetailDiscountPic() {
		return this.unselectDetailDiscountPic;
	}

	public String getUnselectOpenBkg() {
		return this.unselectOpenBkg;
	}

	public void setBindPackageIds(ArrayList<Integer> bindPackageIds) {
		this.bindPackageIds = bindPackageIds;
	}

	public void setBkgUrl(String bkgUrl) {
		this.bkgUrl = bkgUrl;
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to that list show up here and
	 * in toString.
	 */
	public void setChargesList(ArrayList<MemberChargeInfo> chargesList) {
		this.chargesList = chargesList;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscountChargeId(String discountChargeId) {
		this.discountChargeId = discountChargeId;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	public void setFirstDisplay(int firstDisplay) {
		this.firstDisplay = firstDisplay;
	}

	public void setHrefId(String hrefId) {
		this.hrefId = hrefId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPopBkg(String popBkg) {
		this.popBkg = popBkg;
	}

	public void setPopHref(String popHref) {
		this.popHref = popHref;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

	public void setSelectDetailDiscountPic(String selectDetailDiscountPic) {
		this.selectDetailDiscountPic = selectDetailDiscountPic;
	}

	public void setSelectOpenBkg(String selectOpenBkg) {
		this.selectOpenBkg = selectOpenBkg;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnselectDetailDiscountPic(String unselectDetailDiscountPic) {
		this.unselectDetailDiscountPic = unselectDetailDiscountPic;
	}

	public void setUnselectOpenBkg(String unselectOpenBkg) {
		this.unselectOpenBkg = unselectOpenBkg;
	}

	@Override
	public String toString()
	{
		// chargesList is printed through ArrayList.toString, which calls each
		// MemberChargeInfo.toString and, in turn, each DiscountInfo.toString, so one call can span
		// many lines; a null list prints as 'null'. The output does not follow declaration order,
		// because selectOpenBkg and unselectOpenBkg come after chargesList.
		return "\nMemberPackageInfo {\n" +
				"   name='" + name + '\'' + '\n' +
				"   description='" + description + '\'' + '\n' +
				"   id='" + id + '\'' + '\n' +
				"   type='" + type + '\'' + '\n' +
				"   imgUrl='" + imgUrl + '\'' + '\n' +
				"   posterUrl='" + posterUrl + '\'' + '\n' +
				"   bkgUrl='" + bkgUrl + '\'' + '\n' +
				"   bindPackageIds='" + bindPackageIds + '\'' + '\n' +
				"   tip='" + tip + '\'' + '\n' +
				"   discountType='" + discountType + '\'' + '\n' +
				"   chargesList='" + chargesList + '\'' + '\n' +
				"   selectOpenBkg='" + selectOpenBkg + '\'' + '\n' +
				"   unselectOpenBkg='" + unselectOpenBkg + '\'' + '\n' +
				"   popBkg='" + popBkg + '\'' + '\n' +
				"   firstDisplay='" + firstDisplay + '\'' + '\n' +
				"   selectDetailDiscountPic='" + selectDetailDiscountPic + '\'' + '\n' +
				"   unselectDetailDiscountPic='" + unselectDetailDiscountPic + '\'' + '\n' +
				"   discountChargeId='" + discountChargeId + '\'' + '\n' +
				"   popHref='" + popHref + '\'' + '\n' +
				"   hrefId='" + hrefId + '\'' + '\n' +
				'}' + '\n';
	}
}
