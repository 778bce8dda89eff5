// Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.IWXAPI.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 与微信客户端通信的接口，由 WXAPIFactory.createWXAPI 得到（本机的行为见 WXAPIFactory）。
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	/** 把支付请求交给微信；返回 false 表示没有交出（本机默认如此） */
	boolean sendReq(PayReq req);
}
