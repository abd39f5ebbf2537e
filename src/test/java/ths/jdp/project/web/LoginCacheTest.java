/*
 * Checks that LoginCache round-trips a user on a mock request: get after set returns the same
 * instance, and get after remove returns null.
 */
package ths.jdp.project.web;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import ths.jdp.core.model.LoginUserModel;

class LoginCacheTest {

	@Test
	void setsGetsAndRemovesUserOnSession() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		LoginUserModel user = new LoginUserModel();
		LoginCache.setLoginUser(request, response, user);
		assertSame(user, LoginCache.getLoginUser(request));
		LoginCache.removeLoginUser(request, response);
		assertNull(LoginCache.getLoginUser(request));
	}
}
