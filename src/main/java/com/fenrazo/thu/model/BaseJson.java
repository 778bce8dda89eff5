/*
 * Base for old-API responses: subclasses such as PlayList inherit state and use the OnOperation
 * callback.
 */
package com.fenrazo.thu.model;

/**
 * 旧接口的通用返回：只含请求状态 state（"OK" 为成功，否则为错误信息）
 */
public class BaseJson {

	/**
	 * 网络操作的结果回调
	 */
	public interface OnOperation {
		/** 请求完成并取得数据 */
		void onReulst();

		/** 请求失败 */
		void onFalid();
	}

	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	// 判断请求状态
	public boolean isOk() {
		// Calling equals on the literal makes a null state return false rather than throw.
		return "OK".equals(state);
	}

	@Override
	public String toString() {
		return "BaseJson [state=" + state + "]";
	}

}
