// Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 与微信客户端通信的接口，由 WXAPIFactory.createWXAPI 得到（本机的行为见 WXAPIFactory）。
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	/** 把支付请求交给微信；返回 false 表示没有交出（本机默认如此） */
	boolean sendReq(PayReq req);

	/** 读出微信打开 wxapi.WXPayEntryActivity 时带来的回应并交给 handler；不是微信的 Intent 时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
