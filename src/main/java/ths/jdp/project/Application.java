/*
 * Starts the Spring Boot application with component scanning over all of ths.jdp and registers
 * XSSFilter for every URL. Its init parameters regExpress, apiUrl, refererExpress, excludeUrl and
 * excludeParam are copied from project properties of the same names prefixed xss.filter.
 */
package ths.jdp.project;

import java.util.stream.Stream;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.project.filter.XSSFilter;

/**
 * 项目启动类
 */
@SpringBootApplication(scanBasePackages = "ths.jdp")
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	/**
	 * 注册跨站攻击过滤器，初始化参数取自项目参数 xss.filter.*
	 */
	@Bean
	public FilterRegistrationBean<XSSFilter> xssFilter() {
		FilterRegistrationBean<XSSFilter> registration = new FilterRegistrationBean<>(new XSSFilter());
		registration.addUrlPatterns("/*");
		Stream.of("regExpress", "apiUrl", "refererExpress", "excludeUrl", "excludeParam").forEach(name -> {
			Object value = PropertyConfigure.getProperty("xss.filter." + name);
			// An unset property adds no parameter, so the filter reads null for that name.
			if (value != null) {
				registration.addInitParameter(name, value.toString());
			}
		});
		return registration;
	}
}
