package com.pridelix.wstv;

/**
 * 回调函数
 *
 * @param <T> 请求结果
 */
public interface WsTVCallback<T> {
	/**
	 * 当执行成功后回调此函数
	 * 
	 * @param result 接口执行结果
	 */
	void onSuccess(T result);

	/**
	 * 当执行失败时回调此函数
	 * 
	 * @param errorNo 执行错误码
	 * @param description 错误描述
	 */
	void onFail(int errorNo, String description);
}
