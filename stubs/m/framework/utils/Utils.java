// Stand-in for ShareSDK m.framework.utils.Utils.
package m.framework.utils;

/**
 * ShareSDK 附带的工具类。
 */
public class Utils {

	private Utils() {
	}

	/** null 或长度为 0 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
