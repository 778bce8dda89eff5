// Stand-in for the WeChat SDK com.tencent.mm.sdk.modelbase.BaseReq.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信发给应用的请求（本机的微信从不发请求）。
 */
public abstract class BaseReq {

	public abstract int getType();
}
