// Stand-in for trinea Android common cn.trinea.android.common.util.StringUtils.
package cn.trinea.android.common.util;

/**
 * 字符串工具：空串与空白串的判断。
 */
public class StringUtils {

	private StringUtils() {
	}

	/** null 或长度为 0 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** null 或去掉首尾空白后长度为 0 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
