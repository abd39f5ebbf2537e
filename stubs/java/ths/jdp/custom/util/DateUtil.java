package ths.jdp.custom.util;

import java.util.Date;

import ths.jdp.util.DateUtils;

/**
 * 替身：代替框架的项目日期工具类。
 */
public class DateUtil {

	/**
	 * 按格式取当前日期
	 */
	public static String getCurrentDateAsString(String pattern) {
		return DateUtils.convertDate2String(new Date(), pattern);
	}
}
