package ths.jdp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 替身：代替框架的日期工具类。
 */
public class DateUtils {

	/**
	 * 按格式把日期转为字符串
	 */
	public static String convertDate2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
