/*
 * Unit tests that call XSSFilter.doFilter directly with mock requests after init gives it a
 * localhost Referer pattern, the excluded path prefixes /static/ and /editor/, and the excluded
 * parameter content. MockFilterChain keeps the request only when the filter passes it on, so a
 * non-null getRequest means the request was let through and null means it was refused.
 */
package ths.jdp.project.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.DigestUtils;

class XSSFilterTest {

	private final XSSFilter filter = new XSSFilter();

	@BeforeEach
	void init() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("refererExpress", "^https?://localhost(:\\d+)?/");
		// The space after the comma checks that the excluded prefixes are trimmed.
		config.addInitParameter("excludeUrl", "/static/, /editor/");
		config.addInitParameter("excludeParam", "content");
		filter.init(config);
	}

	@Test
	void passesCleanAndExcludedRequests() throws Exception {
		MockHttpServletRequest clean = request("/menu", "name", "home");
		clean.addHeader("Referer", "http://localhost:8080/index");
		assertNotNull(run(clean, new MockHttpServletResponse()).getRequest());
		// Passes despite the script tag because /editor/save starts with an excluded prefix; the
		// next request passes because content is an excluded parameter.
		assertNotNull(run(request("/editor/save", "name", "<script>"), new MockHttpServletResponse()).getRequest());
		assertNotNull(run(request("/menu", "content", "<p>"), new MockHttpServletResponse()).getRequest());
		MockHttpServletRequest token = request("/menu", "name", "<script>");
		// A THS_JDP_TOKEN equal to the lowercase hex MD5 of today's date in yyyy-MM-dd form is
		// expected to let a dangerous value through.
		token.addParameter("THS_JDP_TOKEN", DigestUtils.md5DigestAsHex(LocalDate.now().toString().getBytes()));
		assertNotNull(run(token, new MockHttpServletResponse()).getRequest());
	}

	@Test
	void refusesDangerousRequestsByKind() throws Exception {
		// Even an apostrophe is expected to be refused; an XMLHttpRequest gets 403, the
		// queryCondition header and a bare message.
		MockHttpServletRequest ajax = request("/menu", "name", "it's");
		ajax.addHeader("X-Requested-With", "XMLHttpRequest");
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertNull(run(ajax, response).getRequest());
		assertEquals(403, response.getStatus());
		assertEquals("illeaglChar", response.getHeader("queryCondition"));
		assertEquals("被阻止执行不安全的请求！", response.getContentAsString());

		// A clean value with a Referer outside refererExpress is refused too, and a request that
		// is not AJAX gets a script alert as the body.
		MockHttpServletRequest foreign = request("/menu", "name", "home");
		foreign.addHeader("Referer", "http://evil.example/");
		response = new MockHttpServletResponse();
		assertNull(run(foreign, response).getRequest());
		assertTrue(response.getContentAsString().startsWith("<script>alert('被阻止执行不安全的请求！');"));
	}

	private static MockHttpServletRequest request(String path, String name, String value) {
		// The mock constructor sets only the request URI and leaves the servlet path empty, so the
		// servlet path is set here too.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
		request.setServletPath(path);
		request.addParameter(name, value);
		return request;
	}

	/**
	 * 执行过滤器，请求放行时过滤链记录该请求
	 */
	private MockFilterChain run(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		return chain;
	}
}
