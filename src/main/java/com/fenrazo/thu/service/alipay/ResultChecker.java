/*
 * Verifies the signature on an Alipay payment result string. checkSign takes the text between
 * "result={" and the last "}", signs over everything before &sign_type=, strips quotes from the
 * value after &sign=, and checks it with SHA1withRSA against the Alipay public key in
 * PartnerConfig. It returns 0 when either marker is missing, 2 on a valid signature and 1 on a bad
 * one or any exception.
 */
package com.fenrazo.thu.service.alipay;

import android.util.Base64;

import com.fenrazo.thu.comm.PartnerConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 校验支付宝返回结果的签名：result={...} 中 &sign_type="RSA"&sign="..." 之前的内容用支付宝公钥验签
 */
public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		try {
			int start = content.indexOf("result={") + "result={".length();
			int end = content.lastIndexOf("}");
			String result = content.substring(start, end);
			int signType = result.indexOf("&sign_type=");
			int sign = result.indexOf("&sign=");
			if (signType < 0 || sign < 0) {
				return RESULT_INVALID_PARAM;
			}
			String signContent = result.substring(0, signType);
			// Everything after &sign= is taken as the value, so sign has to be the last parameter.
			String signValue = result.substring(sign + "&sign=".length()).replace("\"", "");
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PartnerConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(key);
			signature.update(signContent.getBytes("UTF-8"));
			return signature.verify(Base64.decode(signValue, Base64.DEFAULT)) ? RESULT_CHECK_SIGN_SUCCEED
					: RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_CHECK_SIGN_FAILED;
		}
	}
}
