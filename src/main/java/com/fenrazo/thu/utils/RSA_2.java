/*
 * Fixes the RSA store to SharedUtils.OLD_RSA, so these three calls share keys kept apart from any
 * other store.
 */
package com.fenrazo.thu.utils;

import java.util.Map;

/**
 * 旧加密方案使用的 RSA，固定作用于 ServerVerification.old
 */
public class RSA_2 {

	private static final String STORE = SharedUtils.OLD_RSA;

	public static Map<String, String> genNewKeys() {
		return RSA.genNewKeys(STORE);
	}

	public static String encrypt(String text) {
		return RSA.encrypt(text, STORE);
	}

	public static String decrypt(String cipherText) {
		return RSA.decrypt(cipherText, STORE);
	}
}
