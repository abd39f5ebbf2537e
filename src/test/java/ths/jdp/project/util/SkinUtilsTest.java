/*
 * Checks the order in which SkinUtils.getSkin picks the skin it returns after no-skin. The
 * signed-in user's skin comes first; jdp.app.defaultskin replaces it when jdp.app.allowskinchange
 * is false; jdp.ou.skin is used when the user has no skin; otherwise no-skin is returned alone.
 */
package ths.jdp.project.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.project.web.LoginCache;

class SkinUtilsTest {

	@AfterEach
	void reset() {
		// Restores the request binding and the three static properties so that they do not leak
		// into other tests.
		RequestContextHolder.resetRequestAttributes();
		PropertyConfigure.put("jdp.app.allowskinchange", "true");
		PropertyConfigure.put("jdp.app.defaultskin", "");
		PropertyConfigure.put("jdp.ou.skin", null);
	}

	@Test
	void prefersUserSkinThenAppSkinThenOuSkin() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		LoginUserModel user = new LoginUserModel();
		user.setSkin("blue");
		LoginCache.setLoginUser(request, null, user);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		assertEquals("no-skin blue", SkinUtils.getSkin());

		PropertyConfigure.put("jdp.app.allowskinchange", "false");
		PropertyConfigure.put("jdp.app.defaultskin", "green");
		assertEquals("no-skin green", SkinUtils.getSkin());

		PropertyConfigure.put("jdp.app.allowskinchange", "true");
		PropertyConfigure.put("jdp.app.defaultskin", "");
		PropertyConfigure.put("jdp.ou.skin", "red");
		user.setSkin(null);
		assertEquals("no-skin red", SkinUtils.getSkin());

		PropertyConfigure.put("jdp.ou.skin", null);
		assertEquals("no-skin", SkinUtils.getSkin());
	}
}
