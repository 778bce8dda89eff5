/*
 * Data holder for a WeChat Pay order reply: a random nonce, the prepay session id and the order
 * number, each with a getter and setter.
 */
package com.fenrazo.thu.utils.alipay.model;

/**
 * 微信支付下单结果（/index.php/Wechat/wechatPay）
 */
public class WxpayResult {

	private String nonce_str;	// 随机字符串
	private String prepay_id;	// 预支付交易会话标识
	private String order_id;	// 订单号

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * String concatenation prints unset fields as null, so an incomplete reply shows which fields
	 * are missing.
	 */
	@Override
	public String toString() {
		return "WxpayResult [nonce_str=" + nonce_str + ", prepay_id="
				+ prepay_id + ", order_id=" + order_id + "]";
	}

}
