// Part of the backend stand-in: the app's ciphers (AES/ECB/PKCS5Padding with a 16-char key,
// RSA/ECB/PKCS1Padding with 1024-bit keys, Base64 without line breaks) and the keys of the clients.
package server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	static final SecureRandom RANDOM = new SecureRandom();
	static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/** the server's own RSA key pair (old scheme) */
	static final KeyPair SERVER = genKeys();
	/** old scheme: UUID -> the client's public key (Base64 X.509) */
	static final Map<String, String> oldClients = new ConcurrentHashMap<String, String>();
	/** new scheme: uuid -> the AES key the server issued */
	static final Map<String, String> newClients = new ConcurrentHashMap<String, String>();

	public static String randomKey(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		return sb.toString();
	}

	static KeyPair genKeys() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return g.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String serverPublicKey() {
		return Base64.getEncoder().encodeToString(SERVER.getPublic().getEncoded());
	}

	public static String aesEncrypt(String plain, String key) {
		try {
			return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** null when the text cannot be decrypted */
	public static String aesDecrypt(String cipher, String key) {
		try {
			return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static Cipher aes(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return c;
	}

	/** encrypts with a public key given as Base64 of its X.509 encoding; null when the key is unusable */
	public static String rsaEncrypt(String plain, String publicKey) {
		try {
			PublicKey k = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.ENCRYPT_MODE, k);
			return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			return null;
		}
	}

	/** decrypts with the server's private key; null when it cannot */
	public static String rsaDecrypt(String cipher) {
		try {
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, SERVER.getPrivate());
			return new String(c.doFinal(Base64.getDecoder().decode(cipher)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
