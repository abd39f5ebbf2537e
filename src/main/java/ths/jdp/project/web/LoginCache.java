/*
 * A deprecated wrapper whose static methods forward their arguments to
 * ths.jdp.core.web.LoginCache. Reading, storing and removing the logged-in user therefore behave
 * exactly as in that class.
 */
package ths.jdp.project.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ths.jdp.core.model.LoginUserModel;

/**
 * <p>描述:用户登录缓存工具类</p>
 * 
 */
@Deprecated
public class LoginCache {
	
	public static LoginUserModel getLoginUser(){
		return ths.jdp.core.web.LoginCache.getLoginUser();
	}

	public static LoginUserModel getLoginUser(HttpServletRequest request){
		return ths.jdp.core.web.LoginCache.getLoginUser(request);
	}

	public static void setLoginUser(HttpServletRequest request, HttpServletResponse response, LoginUserModel userModel){
		ths.jdp.core.web.LoginCache.setLoginUser(request,response,userModel);
	}

	public static void removeLoginUser(HttpServletRequest request, HttpServletResponse response){
		ths.jdp.core.web.LoginCache.removeLoginUser(request,response);
	}

}
