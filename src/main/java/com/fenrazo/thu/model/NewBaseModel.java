/*
 * Base for new-API responses; subclasses inherit state and message and can be serialised whole.
 */
package com.fenrazo.thu.model;

import java.io.Serializable;

/**
 * 新接口返回数据的基类（fastjson 解析）：state 为 "OK" 表示成功，message 为服务器给出的提示
 */
public class NewBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String state;
	private String message;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	// 请求是否成功
	public boolean isSuccess() {
		// The match is exact and case-sensitive, so "ok" and a null state both count as failure.
		return "OK".equals(state);
	}

	@Override
	public String toString() {
		return "NewBaseModel [state=" + state + ", message=" + message + "]";
	}
}
