/*
 * Static string checks and random text; the phone pattern and SecureRandom are created once and
 * reused.
 */
package com.fenrazo.thu.utils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	// 中国大陆手机号：1 开头的 11 位数字
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

	private static final Random RANDOM = new SecureRandom();

	/**
	 * null、空串或只含空白字符时返回 true
	 */
	public static boolean isBlank(String str) {
		// trim removes characters up to and including space, so "\t\n" counts as blank.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null 或空串时返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		// Surrounding spaces are trimmed first. A 10-digit string, or one not starting with 1,
		// fails.
		return MOBILE_PATTERN.matcher(mobiles.trim()).matches();
	}

	/**
	 * 生成指定长度的随机字符串（字母和数字）
	 */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn independently from 62 letters and digits. Length 0 gives "",
			// and a negative length makes the StringBuilder constructor throw.
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
