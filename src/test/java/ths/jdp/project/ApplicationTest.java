/*
 * Integration tests that start the whole application on a random port against an in-memory H2
 * database and drive it through TestRestTemplate or injected beans. They cover
 * /common/getProperties with the jdp.nacos.enable switch off and on, access logs that a background
 * thread writes to SYS_ACCESS_LOG after the request returns, the XSS filter registered by
 * Application, and the application's RestTemplate against a local HTTPS server.
 */
package ths.jdp.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.project.service.AccessLogService;
import ths.jdp.project.web.LoginCache;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:accesslog")
class ApplicationTest {

	private static final String SAVE_URL = "/project/menu/accesslog/save";

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private AccessLogService accessLogService;

	@Autowired
	private RestTemplate restTemplate;

	@Test
	void getPropertiesAnswersValueAndOuContextFromRegistry() {
		assertEquals("jdp-project", rest.getForObject("/common/getProperties?propertyName=jdp.app.code", String.class));
		// Both an unknown name and jdp.nacos.enable itself are expected to give no body.
		assertNull(rest.getForObject("/common/getProperties?propertyName=unknown", String.class));
		assertNull(rest.getForObject("/common/getProperties?propertyName=jdp.nacos.enable", String.class));
		String url = "/common/getProperties?propertyName=jdp.ou.api.context";
		// With the switch on, the URL is expected to go through NacosService, which uses the URL
		// host localhost as the service name. With no jdp.nacos.service.localhost entry the plain
		// URL comes back; once an instance is listed, its host:port replaces the host and the /ou
		// path stays.
		PropertyConfigure.put("jdp.nacos.enable", "true");
		try {
			assertEquals("http://localhost:8081/ou", rest.getForObject(url, String.class));
			PropertyConfigure.put("jdp.nacos.service.localhost", "127.0.0.1:9001");
			assertEquals("http://127.0.0.1:9001/ou", rest.getForObject(url, String.class));
		} finally {
			// These properties are static and shared with the other tests, so both are reset even
			// when an assertion fails, and put with null makes getProperty return null again.
			PropertyConfigure.put("jdp.nacos.enable", "false");
			PropertyConfigure.put("jdp.nacos.service.localhost", null);
		}
	}

	@Test
	void saveStoresMenuAccessLogOfSignedInUserOnly() throws InterruptedException {
		// A save without a session is still answered with success, and the final assertion checks
		// that it wrote no row.
		assertEquals("success", rest.postForObject(SAVE_URL, form("MENU_ID", "anonymous"), String.class));
		// Logs in by posting loginName to /login and keeps the name=value part of Set-Cookie, the
		// text before the first semicolon, to send back as the Cookie header.
		String session = rest.postForEntity("/login", form("loginName", "zhangsan"), String.class)
				.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0];
		HttpHeaders headers = new HttpHeaders();
		headers.add(HttpHeaders.COOKIE, session);
		MultiValueMap<String, String> menu = form("MENU_ID", "m1");
		menu.add("MENU_NAME", "home");
		assertEquals("success", rest.postForObject(SAVE_URL, new HttpEntity<>(menu, headers), String.class));
		Map<String, Object> row = awaitRow("MENU_ID", "m1");
		assertEquals("browse", row.get("LOG_TYPE"));
		assertEquals("zhangsan", row.get("LOGIN_NAME"));
		assertEquals("home", row.get("MENU_NAME"));
		// 日志按顺序写入，m1 已写入时匿名请求若有日志也已写入
		assertEquals(0, jdbcTemplate.queryForList("SELECT * FROM SYS_ACCESS_LOG WHERE MENU_ID = ?", "anonymous").size());
	}

	@Test
	void addActionLogStoresActionRow() throws InterruptedException {
		MockHttpServletRequest request = new MockHttpServletRequest();
		LoginUserModel user = new LoginUserModel();
		user.setLoginName("lisi");
		// Stores a signed-in user through LoginCache and binds the mock request to this thread for
		// code that reads the current request; resetting it in finally keeps the binding from
		// reaching later tests on this thread.
		LoginCache.setLoginUser(request, null, user);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		try {
			accessLogService.addActionLog("audit", "delete user 7", request);
		} finally {
			RequestContextHolder.resetRequestAttributes();
		}
		Map<String, Object> row = awaitRow("OPERATION", "delete user 7");
		assertEquals("action", row.get("LOG_TYPE"));
		assertEquals("lisi", row.get("LOGIN_NAME"));
	}

	@Test
	void registeredXssFilterRefusesScriptOnApiPath() {
		// The x parameter carries a script tag on an ordinary API path, and the filter is expected
		// to refuse it with 403 and a JSON body.
		ResponseEntity<String> response = rest.getForEntity("/common/getProperties?propertyName=a&x=<script>", String.class);
		assertEquals(HttpStatus.FORBIDDEN, response.getStatusCode());
		assertTrue(response.getBody().startsWith("{\"stauts\":\"403\""));
	}

	@Test
	void restTemplateCallsServiceAndRefusesSelfSignedHttpsServer() throws Exception {
		File keystore = new File("target/self-signed.p12");
		// Deletes any keystore left by an earlier run, because keytool -genkeypair stops with an
		// error when the alias already exists in the file.
		keystore.delete();
		// Generates a one-day self-signed RSA key pair in a PKCS12 file with the JDK's own
		// keytool; exit code 0 means it succeeded.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "test", "-keyalg", "RSA", "-dname", "CN=test", "-validity", "1", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, "secret".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.start();
		try {
			// The same RestTemplate is expected to reach the application over plain HTTP but to
			// fail against the self-signed server, where Spring wraps the I/O error in
			// ResourceAccessException.
			assertEquals("jdp-project", restTemplate.getForObject(rest.getRootUri() + "/common/getProperties?propertyName=jdp.app.code", String.class));
			assertThrows(ResourceAccessException.class,
					() -> restTemplate.getForObject("https://127.0.0.1:" + server.getAddress().getPort() + "/", String.class));
		} finally {
			server.stop(0);
		}
	}

	private static MultiValueMap<String, String> form(String name, String value) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		form.add(name, value);
		return form;
	}

	/**
	 * 等待监听线程写入日志
	 */
	private Map<String, Object> awaitRow(String column, String value) throws InterruptedException {
		// Tries up to 300 times with 100 ms pauses, about 30 seconds, and returns the first
		// matching row. column is joined into the SQL text, so callers pass a literal column name.
		for (int i = 0; i < 300; i++) {
			List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT * FROM SYS_ACCESS_LOG WHERE " + column + " = ?", value);
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("日志未写入：" + column + "=" + value);
	}
}
