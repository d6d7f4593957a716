/*
 * Collects the string constants used to reach the account and order services: two base addresses,
 * request paths for login, logout, QR login, orders, activation codes and packages, and short
 * names for common request parameters.
 */
package com.pridelix.wstv.model.volley;

public class RequestParams
{
	public static final String BmsQueryPermission = "/bms/is/openAuth";
	public static final String TOKEN = "token";
	public static final String MAC = "mac";
	/**
	 * The parameter key names are single letters: v for the safe version and t for the time.
	 */
	public static final String SAFE_VERSION = "v";
	public static final String TIME = "t";

	/**
	 * The config service base uses plain HTTP on port 9001, while the account base below uses
	 * HTTPS on port 9930.
	 */
	public static final String VMS = "http://tvapi.vendor.example:9001";
	public static final String VmsQueryConfig = "/vms/is/config/getConfigList";

	public static final String BMS = "https://tvapi.vendor.example:9930";

	public static final String ACCOUNT_LOGIN = "/bms/is/login";
	public static final String ACCOUNT_QUERY_THIRD_LOGIN_INFO = "/bms/is/getQRCode";
	public static final String ACCOUNT_QUERY_WECHAT_TICKET = "/bms/is/wechat/sdkTicket";
	public static final String ACCOUNT_CHECK_THIRD_LOGIN_STATUS = "/bms/is/getLoginStatus";
	public static final String ACCOUNT_CHECK_LOGIN_STATUS = "/bms/is/checkLogin";
	public static final String ACCOUNT_EXIT = "/bms/is/logout";
	public static final String ACCOUNT_QUERY_GIFT_VIP = "/bms/is/queryGiftVip";

	public static final String ORDER_CREATE = "/bms/is/createOrder";
	public static final String ORDER_PAY_STATUS = "/bms/is/getOrderPayStatus";
	public static final String ACTIVATE_CODE = "/bms/is/activateCode";
	public static final String GET_PACKAGE_LIST = "/bms/is/getPackageList";
	public static final String GET_PACKAGE_INFO = "/bms/is/getPackageInfo";
	public static final String GET_PURCHASE_INFO_LIST = "/bms/is/getPurchaseInfoList";
}
