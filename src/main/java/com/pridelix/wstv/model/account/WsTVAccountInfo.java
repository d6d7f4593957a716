package com.pridelix.wstv.model.account;

import com.pridelix.wstv.WsTVConstValue;

/**
 * 用户信息
 */
public class WsTVAccountInfo {

	/** 用户ID */
	private String uid;

	/** 用户名称 */
	private String userName;

	/** 用户头像 */
	private String userImgUrl;

	/** Token */
	private String tokenId;

	/** 登录的类型 */
	private String loginType;

	/** 渠道用户的ID */
	private String channelAccountId;

	/** 第三方用户的ID */
	private String thirdAccountId;

	/** 第三方用户的名称  */
	private String thirdAccountName;

	/**
	 * 初始化 WsTVAccountInfo
	 * 
	 * @param accountInfoResEntity 用户信息对象
	 */
	public WsTVAccountInfo(AccountInfoResEntity accountInfoResEntity) {
		// The argument must not be null. uid comes from wsId and userName from accountName; the
		// entity's own userName goes to thirdAccountName instead.
		this.uid = accountInfoResEntity.getWsId();
		this.userImgUrl = accountInfoResEntity.getHeadImg();
		this.tokenId = accountInfoResEntity.getLoginToken();
		this.userName = accountInfoResEntity.getAccountName();
		this.loginType = accountInfoResEntity.getLoginType();

		// The constant is on the left, so a null loginType skips the branch without throwing. For
		// any other login type the third-party fields stay null.
		if (WsTVConstValue.LOGIN_TYPE_1905.equals(accountInfoResEntity.getLoginType())) {
			this.thirdAccountName = accountInfoResEntity.getUserName();
			this.thirdAccountId = accountInfoResEntity.getThirdAccountId();
		}
	}

	/**
	 * 初始化 WsTVAccountInfo
	 * 
	 * @param userinfo 用户信息
	 */
	public WsTVAccountInfo(WsTVAccountInfo userinfo) {
		// A null source leaves every field null; the string getters then report uid, userName,
		// userImgUrl and tokenId as empty strings.
		if (userinfo != null) {
			// The copy reads through the getters, so null uid, userName, userImgUrl or tokenId in
			// the source become empty strings here.
			this.uid = userinfo.getUid();
			this.userName = userinfo.getUserName();
			this.userImgUrl = userinfo.getUserImgUrl();
			this.tokenId = userinfo.getTokenId();
			this.loginType = userinfo.getLoginType();
			this.channelAccountId = userinfo.getChannelAccountId();
			this.thirdAccountId = userinfo.getThirdAccountId();
			this.thirdAccountName = userinfo.getThirdAccountName();
		}
	}

	/**
	 * 获取渠道用户ID
	 * 
	 * @return 渠道用户ID
	 */
	public String getChannelAccountId() {
		// Unlike uid, userName, userImgUrl and tokenId, this getter and the other id and type
		// getters can return null. The first constructor never sets this field.
		return channelAccountId;
	}

	/**
	 * 获取登录类型
	 * 
	 * @return 登录类型
	 */
	public String getLoginType() {
		return loginType;
	}

	/**
	 * 获取第三方账户ID
	 * 
	 * @return 第三方账户ID
	 */
	public String getThirdAccountId() {
		return thirdAccountId;
	}

	/**
	 * 第三方账户名称
	 * 
	 * @return 第三方账户名称
	 */
	public String getThirdAccountName() {
		return thirdAccountName;
	}

	/**
	 * 获取Token
	 * 
	 * @return Token
	 */
	public String getTokenId() {
		// Never returns null; an unset token reads as an empty string.
		return tokenId == null ? "" : tokenId;
	}

	/**
	 * 获取ID
	 * 
	 * @return ID
	 */
	public String getUid() {
		return uid == null ? "" : uid;
	}

	/**
	 * 获取用户头像
	 * 
	 * @return 用户头像
	 */
	public String getUserImgUrl() {
		return userImgUrl == null ? "" : userImgUrl;
	}

	/**
	 * 获取用户名称
	 * 
	 * @return 用户名称
	 */
	public String getUserName() {
		return userName == null ? "" : userName;
	}

	/**
	 * 设置渠道用户ID
	 * 
	 * @param channelAccountId 渠道用户ID
	 */
	public void setChannelAccountId(String channelAccountId) {
		this.channelAccountId = channelAccountId;
	}

	/**
	 * 设置登录类型
	 * 
	 * @param loginType 登录类型
	 */
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * 设置第三方用户ID
	 * 
	 * @param thirdAccountId 第三方用户ID
	 */
	public void setThirdAccountId(String thirdAccountId) {
		this.thirdAccountId = thirdAccountId;
	}

	/**
	 * 设置第三方用户名称
	 * 
	 * @param thirdAccountName 第三方用户名称
	 */
	public void setThirdAccountName(String thirdAccountName) {
		this.thirdAccountName = thirdAccountName;
	}

	/**
	 * 设置Token
	 * 
	 * @param tokenId Token
	 */
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param uid 用户ID
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 设置用户头像
	 * 
	 * @param userImgUrl 用户头像
	 */
	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	/**
	 * 设置用户名称
	 * 
	 * @param userName 用户名称
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "WsTVAccountInfo {" +
				"uid='" + uid + '\'' +
				", userName='" + userName + '\'' +
				", userImgUrl='" + userImgUrl + '\'' +
				", tokenId='" + tokenId + '\'' +
				", loginType='" + loginType + '\'' +
				", channelAccountId='" + channelAccountId + '\'' +
				", thirdAccountId='" + thirdAccountId + '\'' +
				", thirdAccountName='" + thirdAccountName + '\'' +
				'}';
	}
}
