package ths.jdp.core.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 替身：代替框架的项目参数类，参数在首次使用时从 classpath 的 project.properties 读取一次。
 */
public class PropertyConfigure {

	private static final Map<String, Object> PROPERTIES = load();

	private static Map<String, Object> load() {
		Properties properties = new Properties();
		try (InputStream in = PropertyConfigure.class.getClassLoader().getResourceAsStream("project.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("读取 project.properties 出错", e);
		}
		Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());
		properties.stringPropertyNames().forEach(name -> map.put(name, properties.getProperty(name)));
		return map;
	}

	/**
	 * 获取参数值，没有时返回 null
	 */
	public static Object getProperty(String key) {
		return PROPERTIES.get(key);
	}

	/**
	 * 设置参数值，值可以为 null
	 */
	public static void put(String key, Object value) {
		PROPERTIES.put(key, value);
	}
}
