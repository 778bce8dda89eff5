/*
 * A plain mutable bean filled in by response parsing; every field not set keeps its Java default.
 */
package com.fenrazo.thu.utils;

/**
 * 接口调用结果：是否成功、错误信息、返回对象及附加数据
 */
public class Result<T> {
	// 默认失败，只有解析成功后才置为 true
	private boolean success = false;
	private String msg;
	/**
	 * Typed by T, while attr stays an Object so it can carry differing extra values.
	 */
	private T returnObj;
	// 列表总条数
	private int total;
	// 附加字段（如 uid、groupId 或整个 JSONObject）
	private Object attr;
	// 搜索类别：1 用户，2 歌曲，3 专辑，4 求歌
	private int searchType;

	public Result() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getReturnObj() {
		return returnObj;
	}

	public void setReturnObj(T returnObj) {
		this.returnObj = returnObj;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public Object getAttr() {
		return attr;
	}

	public void setAttr(Object attr) {
		this.attr = attr;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	@Override
	public String toString() {
		// attr and searchType are left out of this text.
		return "Result [success=" + success + ", msg=" + msg + ", total=" + total + ", returnObj=" + returnObj + "]";
	}
}
