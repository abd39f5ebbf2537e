package ths.jdp.custom.util;

/**
 * 替身：代替框架的项目工具类，沿用通用工具类。
 */
public class Tool extends ths.jdp.util.Tool {
}
