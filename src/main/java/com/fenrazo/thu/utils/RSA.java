/*
 * Key handling and encryption for a two-sided exchange, each call keyed by a SharedPreferences
 * store name through SharedUtils. genNewKeys makes a key pair, saves only its private half under
 * PRIVATE_KEY, and returns both halves so the caller can send the public one on. encrypt reads the
 * peer's public key from PUBLIC_KEY and decrypt reads the stored private key. So decrypt needs
 * genNewKeys to have run first, and encrypt needs the peer key to have been stored. Results are
 * Base64 or UTF-8 text, and null on a missing key or any exception.
 */
package com.fenrazo.thu.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA 密钥交换（1024 位，RSA/ECB/PKCS1Padding）。
 * 公钥为 X.509 编码、私钥为 PKCS#8 编码，均以 Base64（不换行）保存。
 * 在 SharedPreferences 文件 store 中：
 *   "Public.key"  对方（服务器）的公钥，明文，由注册接口的返回值写入；
 *   "Private.key" 本机私钥，加密保存。
 */
public class RSA {

	/**
	 * Used both as store keys and as keys of the map genNewKeys returns.
	 */
	public static final String PUBLIC_KEY = "Public.key";
	public static final String PRIVATE_KEY = "Private.key";

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int KEY_SIZE = 1024;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 生成新的密钥对，本机私钥保存到 store 中。
	 * 返回 "Public.key"（本机公钥，发给服务器）和 "Private.key"。
	 * 不写入 store 的 "Public.key"：那是服务器的公钥。
	 */
	public static Map<String, String> genNewKeys(String store) {
		Map<String, String> keys = new HashMap<String, String>();
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
			// Every call makes a fresh pair and replaces the stored private key, so anything
			// encrypted to an earlier public key can no longer be decrypted.
			generator.initialize(KEY_SIZE);
			KeyPair pair = generator.generateKeyPair();
			String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
			String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
			// Saved before the map is filled, so if saving throws, the returned map is empty.
			new SharedUtils(store).setString(PRIVATE_KEY, privateKey, true);
			keys.put(PUBLIC_KEY, publicKey);
			keys.put(PRIVATE_KEY, privateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failure gives an empty map, never null.
		return keys;
	}

	/**
	 * 用 store 中保存的服务器公钥加密，失败时返回 null
	 */
	public static String encrypt(String text, String store) {
		if (text == null) {
			return null;
		}
		String peerKey = new SharedUtils(store).getString(PUBLIC_KEY, false);
		if (peerKey == null) {
			// With no stored peer key, the method returns null without building a cipher.
			return null;
		}
		try {
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(peerKey, Base64.DEFAULT));
			PublicKey publicKey = KeyFactory.getInstance(ALGORITHM).generatePublic(spec);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// With 1024-bit keys and PKCS#1 padding at most 117 bytes fit; longer UTF-8 text
			// throws and yields null. For example, 40 Chinese characters take 120 bytes.
			byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用 store 中保存的本机私钥解密；没有私钥或解密失败时返回 null
	 */
	public static String decrypt(String cipherText, String store) {
		if (cipherText == null) {
			return null;
		}
		// Passes true, the same flag genNewKeys uses when writing the private key.
		String ownKey = new SharedUtils(store).getString(PRIVATE_KEY, true);
		if (ownKey == null) {
			return null;
		}
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(ownKey, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// The ciphertext must be Base64 of a single 128-byte block.
			byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
			return new String(decrypted, UTF8);
		} catch (Exception e) {
			// Fails silently, without the stack trace that encrypt prints.
			return null;
		}
	}
}
