package com.fenrazo.thu.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可与 JSON 互相转换的数据对象。
 * 实现类需要一个公开的无参构造方法（HttpUtils 通过 newInstance 创建）。
 */
public interface IJson {

	/**
	 * 从 JSON 对象读取字段
	 */
	void readFrom(JSONObject jsonObj) throws JSONException;

	/**
	 * 转换为 JSON 对象
	 */
	JSONObject toJsonObj();
}
