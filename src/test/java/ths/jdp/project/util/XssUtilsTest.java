/*
 * Tests XssUtils.checkDangerousChar on strings and lists, including null and empty input. It shows
 * that the pattern switches from a default to the one an XSSFilter receives in init.
 */
package ths.jdp.project.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterConfig;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.project.filter.XSSFilter;

class XssUtilsTest {

	@AfterEach
	void reset() {
		PropertyConfigure.put("xss.filter.regExpress", null);
	}

	@Test
	void checksDefaultPatternUntilFilterSetsItsOwn() throws Exception {
		PropertyConfigure.put("xss.filter.regExpress", null);
		assertTrue(XssUtils.checkDangerousChar("<b>"));
		assertFalse(XssUtils.checkDangerousChar("drop table"));
		assertFalse(XssUtils.checkDangerousChar((String) null));
		// Initialising an XSSFilter with regExpress replaces the pattern XssUtils uses across the
		// process; the match on DROP shows that the check ignores case.
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("regExpress", "drop");
		new XSSFilter().init(config);
		assertTrue(XssUtils.checkDangerousChar("DROP table"));
		assertFalse(XssUtils.checkDangerousChar("<b>"));
	}

	@Test
	void checksEachValueOfList() {
		// A list counts as dangerous when any one of its values is.
		assertTrue(XssUtils.checkDangerousChar(Arrays.asList("home", "<script>")));
		assertFalse(XssUtils.checkDangerousChar(Arrays.asList("home", "index")));
		assertFalse(XssUtils.checkDangerousChar((List<String>) null));
		assertFalse(XssUtils.checkDangerousChar(Collections.<String>emptyList()));
	}
}
