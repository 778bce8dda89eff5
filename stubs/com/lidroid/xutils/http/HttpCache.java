// Stand-in for xUtils 2 com.lidroid.xutils.http.HttpCache (the type of HttpUtils.sHttpCache).
package com.lidroid.xutils.http;

/**
 * GET 结果缓存。这里的 HttpUtils 每次都向服务器请求，从不缓存，所以 clear() 无事可做。
 */
public class HttpCache {

	public void clear() {
	}
}
