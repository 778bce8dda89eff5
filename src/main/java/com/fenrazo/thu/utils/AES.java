/*
 * Symmetric string encryption. Both methods build a cipher from the shared transformation and the
 * UTF-8 bytes of key; encrypt yields Base64 text and decrypt reverses it. Either returns null on
 * null input or on any exception, so callers must check for null.
 */
package com.fenrazo.thu.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：AES/ECB/PKCS5Padding，密钥为 16 个字符（UTF-8），
 * 密文用 Base64（不换行）表示。服务端使用同样的方式。
 */
public class AES {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 加密，失败时返回 null
	 */
	public static String encrypt(String plain, String key) {
		if (plain == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The key's UTF-8 byte count must be 16, 24 or 32. Any other length makes init throw,
			// and the method then returns null.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
			byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密，任何失败（包括参数为 null）都返回 null
	 */
	public static String decrypt(String cipherText, String key) {
		if (cipherText == null || key == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
			// Base64.DEFAULT decoding also accepts text that contains line breaks, not only
			// NO_WRAP output.
			byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
			return new String(decrypted, UTF8);
		} catch (Exception e) {
			// A wrong key or corrupted text typically fails the padding check and lands here,
			// returning null without printing a stack trace, unlike encrypt.
			return null;
		}
	}
}
