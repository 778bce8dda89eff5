/*
 * Static configuration constants: payment merchant and seller identifiers, the RSA key strings
 * used for signing and verification, a push-service API key and the file name of a payment plugin
 * package.
 */
package com.fenrazo.thu.comm;

public class PartnerConfig {
	
	//商户PID
	public static final String PARTNER = "YOUR_PARTNER_ID";
	//商户收款账号
	public static final String SELLER = "YOUR_SELLER_ID";
	//商户（RSA）私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	//支付宝的公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCfft9aucn1TSMeiJ4ZkQOtxuovuOPsyOaF/oA73p7xGuOpGn5v4xy1Fnn9TSU1q5sHivTgew5u6A1nhue+/6+iMwcoFwttTXI7QpVER9hbBXq2v9ajbAyozFG0gXKz/WGom4phl4R1VAkWDfUJB679VvwMYA15zqKq5A1xPAg+JQIDAQAB";
	//百度推送的 API Key
	public static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";
	//声明插件的名字
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
