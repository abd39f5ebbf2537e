package ths.jdp.core.extend.nacos;

import ths.jdp.core.context.PropertyConfigure;

/**
 * 替身：代替框架的注册中心工具类。
 */
public class NacosUtils {

	/**
	 * 参数 jdp.nacos.enable 为 true 时启用注册中心
	 */
	public static boolean isUseNacos() {
		return "true".equals(String.valueOf(PropertyConfigure.getProperty("jdp.nacos.enable")));
	}
}
