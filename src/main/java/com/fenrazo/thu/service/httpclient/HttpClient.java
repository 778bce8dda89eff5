/*
 * Holds the shared settings for synchronous requests: context, connect and read timeouts and the
 * User-Agent. Each get, post, put or delete call starts a new HttpRequestBuilder with this client
 * and the method name, so the builder can read the package-private getters.
 */
package com.fenrazo.thu.service.httpclient;

import android.content.Context;
import android.os.Build;

/**
 * 基于 HttpURLConnection 的同步 Http 客户端（需在后台线程中调用）。
 * 用法：new HttpClient(context).post(url).params(map).execute()
 */
public final class HttpClient {
	/**
	 * Defaults of 30 s to connect and 60 s to read, in milliseconds.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
	private static final int DEFAULT_READ_TIMEOUT = 60000;

	// 应用上下文
	private final Context context;
	private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
	private int readTimeout = DEFAULT_READ_TIMEOUT;

	public HttpClient(Context context) {
		this.context = context;
	}

	public HttpRequestBuilder get(String url) {
		return new HttpRequestBuilder(this, url, "GET");
	}

	public HttpRequestBuilder post(String url) {
		return new HttpRequestBuilder(this, url, "POST");
	}

	public HttpRequestBuilder put(String url) {
		return new HttpRequestBuilder(this, url, "PUT");
	}

	public HttpRequestBuilder delete(String url) {
		return new HttpRequestBuilder(this, url, "DELETE");
	}

	/**
	 * 连接超时（毫秒）
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * 读取超时（毫秒）
	 */
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 与 OldHttpUtils 相同的 User-Agent
	 */
	String getUserAgent() {
		// Built from the device maker, model and Android release, e.g. maker X, model Y and
		// release 9 end in "/X Y/Android 9".
		return "fenraZo 1.6.3/" + Build.MANUFACTURER + " " + Build.MODEL + "/Android " + Build.VERSION.RELEASE;
	}
}
