package ths.jdp.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ths.jdp.core.model.LoginUserModel;

/**
 * 替身：代替框架的登录缓存，登录用户保存在 HTTP 会话中。
 */
public class LoginCache {

	private static final String LOGIN_USER_KEY = "JDP_LOGIN_USER";

	/**
	 * 当前请求的登录用户，不在请求中时返回 null
	 */
	public static LoginUserModel getLoginUser() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : getLoginUser(attributes.getRequest());
	}

	public static LoginUserModel getLoginUser(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (LoginUserModel) session.getAttribute(LOGIN_USER_KEY);
	}

	public static void setLoginUser(HttpServletRequest request, HttpServletResponse response, LoginUserModel userModel) {
		request.getSession().setAttribute(LOGIN_USER_KEY, userModel);
	}

	public static void removeLoginUser(HttpServletRequest request, HttpServletResponse response) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.removeAttribute(LOGIN_USER_KEY);
		}
	}
}
