// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求参数：报文头、查询串参数、表单参数（字符串或文件）。
 * HttpUtils 读取它们：查询串接到 URL 后面；表单参数按 application/x-www-form-urlencoded 发送，
 * 其中有文件时按 multipart/form-data 发送。
 */
public class RequestParams {

	/** 一个名值对；value 为字符串或 File */
	public static class Param {
		public final String name;
		public final Object value;

		Param(String name, Object value) {
			this.name = name;
			this.value = value;
		}
	}

	private final List<Param> headers = new ArrayList<Param>();
	private final List<Param> queryStringParams = new ArrayList<Param>();
	private final List<Param> bodyParams = new ArrayList<Param>();

	public void addHeader(String name, String value) {
		headers.add(new Param(name, value));
	}

	/** 同名报文头只保留这一个 */
	public void setHeader(String name, String value) {
		Iterator<Param> it = headers.iterator();
		while (it.hasNext()) {
			if (it.next().name.equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		headers.add(new Param(name, value));
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new Param(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Param(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Param(name, file));
	}

	public List<Param> getHeaders() {
		return headers;
	}

	public List<Param> getQueryStringParams() {
		return queryStringParams;
	}

	public List<Param> getBodyParams() {
		return bodyParams;
	}

	public boolean hasFile() {
		for (Param param : bodyParams) {
			if (param.value instanceof File) {
				return true;
			}
		}
		return false;
	}
}
