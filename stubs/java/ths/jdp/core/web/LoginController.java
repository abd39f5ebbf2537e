package ths.jdp.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import ths.jdp.core.model.LoginUserModel;

/**
 * 替身：代替组织用户平台的登录，把提交的用户保存为登录用户，不做校验。
 */
@RestController
public class LoginController {

	@PostMapping("/login")
	public String login(LoginUserModel user, HttpServletRequest request, HttpServletResponse response) {
		LoginCache.setLoginUser(request, response, user);
		return "success";
	}
}
