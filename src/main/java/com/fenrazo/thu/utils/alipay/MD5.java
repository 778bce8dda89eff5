/*
 * Returns the MD5 of the bytes as 32 lowercase hex digits, or null on any exception.
 */
package com.fenrazo.thu.utils.alipay;

import java.security.MessageDigest;

/**
 * 微信支付签名用的MD5摘要
 */
public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking keeps negative bytes at two digits; e.g. -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
