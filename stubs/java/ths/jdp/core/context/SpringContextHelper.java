package ths.jdp.core.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 替身：代替框架的 Spring 上下文工具类，按名称获取 bean。
 */
@Component
public class SpringContextHelper implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * 按名称获取 bean
	 */
	public static Object getBean(String name) {
		return context.getBean(name);
	}
}
