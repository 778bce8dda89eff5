/*
 * Plain holder for the bound Alipay account: the account, payee title, QR code image and payment
 * page. It is filled only through its setters and has no parsing of its own.
 */
package com.fenrazo.thu.activity.space.purse.model;

/**
 * 绑定的支付宝账号（/account2/{uid}/check/alibind）
 */
public class BoundAlipay {

	private String ali;		// 支付宝账号
	private String title;		// 收款名称
	private String qrcode;		// 收款二维码图片
	private String url;		// 收款页面

	public String getAli() {
		return ali;
	}

	public void setAli(String ali) {
		this.ali = ali;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Includes every field, so logging the object writes out the account and both links in full.
	 */
	@Override
	public String toString() {
		return "BoundAlipay [ali=" + ali + ", title=" + title + ", qrcode="
				+ qrcode + ", url=" + url + "]";
	}

}
