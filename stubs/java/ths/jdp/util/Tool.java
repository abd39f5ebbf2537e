package ths.jdp.util;

/**
 * 替身：代替框架的通用工具类。
 */
public class Tool {

	/**
	 * 为 null、空白或 "null" 时返回 true
	 */
	public static boolean isNull(String value) {
		return value == null || value.trim().isEmpty() || "null".equals(value.trim());
	}

	/**
	 * 是否为整数
	 */
	public static boolean isInt(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
