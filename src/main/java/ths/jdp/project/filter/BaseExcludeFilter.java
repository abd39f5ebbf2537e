/*
 * Base for filters that let some requests through unchecked. init reads the comma-separated
 * excludeUrl and excludeParam parameters, and subclasses then ask isExcludeUrl, which matches a
 * path prefix, and isExcludeParam, which matches an exact name. The base doFilter passes nothing
 * on, so a subclass must override it and call the chain itself.
 */
package ths.jdp.project.filter;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 可排除URL和参数的过滤器基类
 *
 */
public abstract class BaseExcludeFilter implements Filter {

	private String[] excludeUrls = new String[0];

	private String[] excludeParams = new String[0];

	/**
	 * 读取初始化参数 excludeUrl、excludeParam，均以逗号分隔
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		this.excludeUrls = split(filterConfig.getInitParameter("excludeUrl"));
		this.excludeParams = split(filterConfig.getInitParameter("excludeParam"));
	}

	private static String[] split(String value) {
		// Example: "/static/, /editor/" yields "/static/" and "/editor/" after stripAll trims the
		// space, while a null parameter yields an empty array that matches nothing.
		return value == null ? new String[0] : StringUtils.stripAll(StringUtils.split(value, ","));
	}

	/**
	 * 请求路径是否以排除的URL开头
	 * @param servletPath
	 */
	protected boolean isExcludeUrl(String servletPath) {
		return Arrays.stream(excludeUrls).anyMatch(servletPath::startsWith);
	}

	/**
	 * 参数名是否为排除的参数
	 * @param paramName
	 */
	protected boolean isExcludeParam(String paramName) {
		return Arrays.asList(excludeParams).contains(paramName);
	}

	/**
	 * 不向下传递请求，由子类调用过滤链
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
	}

	@Override
	public void destroy() {
	}
}
