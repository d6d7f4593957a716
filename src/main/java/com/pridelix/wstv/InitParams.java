/*
 * Mutable setup values; mIsAutoLogin starts true, the rest start at zero or null.
 */
package com.pridelix.wstv;

/**
 * 初始化参数
 */
public class InitParams {
	public boolean mIsAutoLogin = true;
	public int mMode;
	public int mInitType;
	public String mAppKey;
	public String mChannelId;

}
