// Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseInfo.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;
	private final int statusCode;

	/**
	 * Unlike xUtils, built from a result and status code, not an HttpResponse.
	 */
	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		return "ResponseInfo{statusCode=" + statusCode + ", result=" + result + "}";
	}
}
