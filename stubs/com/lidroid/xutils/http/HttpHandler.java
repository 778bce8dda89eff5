// Stand-in for xUtils 2 com.lidroid.xutils.http.HttpHandler.
package com.lidroid.xutils.http;

/**
 * 一次请求的句柄：cancel() 之后不再回调，下载中途停止。
 */
public class HttpHandler<T> {

	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
