/*
 * Servlet filter that rejects requests whose Referer or parameter values fail configurable regular
 * expressions. init compiles the regExpress, apiUrl and refererExpress init parameters into
 * case-insensitive patterns and publishes regExpress through PropertyConfigure. doFilter skips the
 * checks for excluded servlet paths and a date-based token. Otherwise it runs checkReferer, then
 * checkDangerousChar, and on a hit writes a rejection suited to the kind of request instead of
 * continuing the chain.
 */
package ths.jdp.project.filter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.custom.util.DateUtil;
import ths.jdp.util.EncryptionUtil;

/**
 * 跨站攻击过滤器
 *
 */
public class XSSFilter extends BaseExcludeFilter {

	private String regExpress = "";

	/**
	 * Set in init or lazily on the first check; volatile makes that lazy write visible to other
	 * request threads.
	 */
	volatile Pattern p;

	private String apiUrlExpress = "";

	Pattern apiUrlPattern;
	
	private String refererExpress = "";
	
	Pattern refererPattern;
	

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

		super.init(filterConfig);
		this.regExpress = filterConfig.getInitParameter("regExpress");
		if(StringUtils.isNotEmpty(this.regExpress)){
			this.p = Pattern.compile(regExpress, Pattern.CASE_INSENSITIVE);
		}
		this.apiUrlExpress = filterConfig.getInitParameter("apiUrl");
		if(StringUtils.isNotEmpty(this.apiUrlExpress)){
			this.apiUrlPattern = Pattern.compile(apiUrlExpress, Pattern.CASE_INSENSITIVE);
		}
		this.refererExpress = filterConfig.getInitParameter("refererExpress");
		if(StringUtils.isNotEmpty(this.refererExpress)){
			this.refererPattern = Pattern.compile(refererExpress, Pattern.CASE_INSENSITIVE);
		}
		// Stores the raw init parameter, which may be null or empty; the fallback pattern chosen
		// later in checkDangerousChar is not published.
		PropertyConfigure.put("xss.filter.regExpress", regExpress);
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {

		super.doFilter(req, resp, chain);
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		response.setHeader("P3P", "CP=CAO PSA OUR");
		// Checks are skipped when THS_JDP_TOKEN equals EncryptionUtil's MD5 encoding of the
		// current date as yyyy-MM-dd, so the accepted value changes each day.
		String THS_JDP_TOKEN = request.getParameter("THS_JDP_TOKEN");
		if (!isExcludeUrl(request.getServletPath()) && !EncryptionUtil.encode(DateUtil.getCurrentDateAsString("yyyy-MM-dd"), "MD5").equals(THS_JDP_TOKEN)) {
			// The || short-circuits, so a rejected Referer blocks the request without scanning
			// parameters.
			if(checkReferer(request,response) || checkDangerousChar(request,response)){
				// URIs matched by apiUrl get a 403 with a JSON body; find() lets the pattern match
				// any part of the URI.
				if (this.apiUrlPattern != null && apiUrlPattern.matcher(request.getRequestURI()).find()) {
	
					response.setHeader("Content-type", "text/html;charset=UTF-8");
					response.setCharacterEncoding("utf-8");
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					PrintWriter out = response.getWriter();
					out.write("{\"stauts\":\"403\",\"message\":\"被阻止执行不安全的请求！\"}");
					out.flush();
					out.close();
				} else if (null != request.getHeader("X-Requested-With")
						&& "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))) {
					// AJAX calls, recognised by an X-Requested-With value of XMLHttpRequest, get a
					// 403 with a plain message and a queryCondition header.
					response.setHeader("Content-type", "text/html;charset=UTF-8");
					response.setHeader("queryCondition", "illeaglChar");
					response.setCharacterEncoding("utf-8");
					response.setStatus(HttpServletResponse.SC_FORBIDDEN);
					PrintWriter out = response.getWriter();
					out.write("被阻止执行不安全的请求！");
					out.flush();
					out.close();
				} else {
					// Ordinary page requests get no status set here, only a script that alerts,
					// then returns to the referrer or the previous history entry.
					response.setHeader("Content-type", "text/html;charset=UTF-8");
					response.setCharacterEncoding("utf-8");
					PrintWriter out = response.getWriter();
					out.write("<script>alert('被阻止执行不安全的请求！');if(document.referrer){location=document.referrer;}else{history.go(-1);}</script>");
					out.flush();
					out.close();
	
				}
			}else{
				chain.doFilter(req, resp);
			}
			return;
		} else {
			chain.doFilter(req, resp);
		}
	}

	/**
	 * Returns true (reject) only when refererExpress is configured, a Referer header exists and
	 * the pattern finds no match in it; a request without a Referer passes.
	 */
	private boolean checkReferer(HttpServletRequest request, HttpServletResponse response){
		String referer = request.getHeader("Referer");
		if(refererPattern != null && referer != null){
			Matcher m = refererPattern.matcher(referer);
			if(!m.find()){
				return true;
			}
		}
		return false;
	}
	
	private boolean checkDangerousChar(HttpServletRequest request, HttpServletResponse response) throws IOException{
		if (this.p == null) {
			// Without a regExpress init parameter, any value containing script, <, > or a single
			// quote is rejected; e.g. it's or <b> is blocked, and SCRIPT too, since matching
			// ignores case.
			this.regExpress = "(script)|([<>'])";
			this.p = Pattern.compile(this.regExpress, Pattern.CASE_INSENSITIVE);
		}
		boolean result = false;
		Enumeration params = request.getParameterNames();
		String key;
		while(params.hasMoreElements()){
			key = params.nextElement().toString();
			if(isExcludeParam(key)){
				continue;
			}
			// getParameter returns only the first value of a repeated parameter, so later values
			// go unscanned; the loop stops at the first offending value.
			Matcher m = this.p.matcher(request.getParameter(key));
			if(m.find()){
				System.out.println(request.getParameter(key) + "为禁用字符！");
				result = true;
				break;
			}
		}
		
		return result;
	}

}
