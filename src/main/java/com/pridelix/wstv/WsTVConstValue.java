/*
 * Holds shared constants for the SDK: run modes, login types and schemes, discount and jump kinds,
 * activation-code and payment result codes, and init types. Of the shown code, only
 * WsTVAccountInfo reads one of them, comparing a login type against LOGIN_TYPE_1905.
 */
package com.pridelix.wstv;

/**
 * Every member is a static final constant set by a constant expression, so javac copies its value
 * into each caller; changing a value means recompiling those callers. LOGIN_BY_DEFAULT (0x03) has
 * the bits of both 0x01 and 0x02 set.
 */
public class WsTVConstValue {
	/** 测试模式：0 */
	public final static int DEBUG = 0;

	/** 发布模式：1 */
	public final static int RELEASE = 1;

	/** 取消：100 */
	public static final int CANCEL = 100;

	/** 1905登录 */
	public final static String LOGIN_TYPE_1905 = "login_type_1905";

	/** 第三方登录 */
	public final static String LOGIN_TYPE_THIRD = "login_type_third";

	/** 设备登录 */
	public final static String LOGIN_TYPE_DEVICE = "login_type_device";

	/** 登录方案 */
	/** 设备登录 */
	public final static int LOGIN_BY_DEVICE = 0x01;

	/** 第三方登录 */
	public final static int LOGIN_BY_THIRD = 0x02;

	/** 默认登录 */
	public final static int LOGIN_BY_DEFAULT = 0x03;

	/** 套餐新用户折扣 */
	public final static String DISCOUNT_TYPE_NEW = "NEW";

	/** 套餐续费折扣 */
	public final static String DISCOUNT_TYPE_RENEW = "RENEW";

	/** 限量折扣 */
	public final static String DISCOUNT_TYPE_LIMIT = "LIMIT";

	/** 折扣跳转类型：购买 */
	public final static String DISCOUNT_SKIP_TYPE_PURCHASE = "PURCHASE";

	/** 折扣跳转类型：专题 */
	public final static String DISCOUNT_SKIP_TYPE_TOPIC = "TOPIC";

	/** 无效的激活码 */
	public static final int INVALID_ACTIVATE_CODE = 11;

	/** 过期激活码 */
	public static final int ACTIVATE_CODE_OVERDUE = 9;

	/** 已使用激活码 */
	public static final int ACTIVATE_CODE_USED = 10;
	/** 用户使用激活码超过上限 */
	public static final int ACTIVATE_CODE_OVERUSE = 12;

	/** 购买订单需要先登录 */
	public static final int PAY_NEED_LOGIN = 8;
	
	/** 默认初始化*/
	public static final int INIT_TYPE_NORMAL = 0;
	
	/** 1905初始化接口*/
	public static final int INIT_TYPE_1905TV = 1;
}
