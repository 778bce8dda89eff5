// Stand-in for the WeChat SDK com.tencent.mm.sdk.modelpay.PayReq.
package com.tencent.mm.sdk.modelpay;

/**
 * 微信支付请求：商户服务器下单后得到的参数与签名。
 */
public class PayReq {

	/**
	 * Unlike the SDK class, no BaseReq parent, extData or checkArgs.
	 */
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public String toString() {
		return "PayReq{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId + ", nonceStr="
				+ nonceStr + ", timeStamp=" + timeStamp + ", packageValue=" + packageValue + ", sign=" + sign + "}";
	}
}
