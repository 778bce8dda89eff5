/*
 * Whole-string regex test. Pattern.matches compiles the pattern on every call, and null input
 * gives false.
 */
package com.fenrazo.thu.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class Regex {

	/** 整个字符串是否符合正则 */
	public static boolean match(String regex, String s) {
		return s != null && Pattern.matches(regex, s);
	}
}
