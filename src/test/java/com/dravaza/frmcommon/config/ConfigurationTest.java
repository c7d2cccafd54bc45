/*
 * Checks Configuration lookups against the test resources: the product locale, a value overridden
 * by an overlay file, defaults, prefixed keys and the global prefix, true/false flags, localized
 * messages from LocaleManager, and environment lookup in which a system property wins over the
 * environment variable.
 */
package com.dravaza.frmcommon.config;

import com.dravaza.frmcommon.exception.CommonRuntimeException;
import com.dravaza.frmcommon.util.LocaleManager;
import com.dravaza.frmcommon.util.Resource;

import java.util.Locale;

import junit.framework.TestCase;

public class ConfigurationTest extends TestCase {

    public void testBaseFileOverlayAndPrefixes() {
        assertEquals(new Locale("zh", "TW"), Configuration.getProductLocale());
        assertEquals("overlay", Configuration.get("unittest.name"));
        assertEquals("d", Configuration.get("missing", "d"));
        assertEquals("8080", Configuration.getWithPrefix("server", "port"));
        assertEquals("80", Configuration.getWithPrefix("client", "port"));
        assertEquals("80", Configuration.get("port"));
        // The prefix is shared static state; the finally block restores the empty prefix so later
        // tests read unprefixed keys.
        Configuration.setPrefix("server");
        try {
            assertEquals("8080", Configuration.get("port"));
            assertEquals("zh", Configuration.get("language"));
        } finally {
            Configuration.setPrefix("");
        }
    }

    public void testIsTrue() {
        assertTrue(Configuration.isTrue("flag"));
        assertFalse(Configuration.isTrue("language"));
        assertFalse(Configuration.isTrue("missing"));
        // The default is returned only because the key is absent.
        assertTrue(Configuration.isTrue("missing", true));
    }

    public void testLocalizedMessages() {
        assertEquals("(W00006) 參數 priority 的值 12 超出範圍", LocaleManager.get(Resource.MESSAGE, "W00006", "priority", "12"));
        // unfilled placeholders are empty
        assertEquals("(E00001) JNDI 名稱  查詢失敗", LocaleManager.get(Resource.MESSAGE, "E00001"));
        // An unknown code still gets the (code) frame, with null as its text.
        assertEquals("(NOPE) null", LocaleManager.get(Resource.MESSAGE, "NOPE"));
        assertEquals("(E00004) JNDI 名稱不可為空值", new CommonRuntimeException("E00004").getLocalizedMessage());
        assertEquals("無法求得隱含波動率", LocaleManager.getInstance().getBundleText("/msg", "E7001"));
        // An unknown bundle key comes back as the key itself.
        assertEquals("NOPE", LocaleManager.getInstance().getBundleText("/msg", "NOPE"));
    }

    /**
     * The surefire run puts stubs/bin, with the stand-in cmd, on the PATH and sets
     * FRMCOMMON_TEST_ENV.
     */
    public void testGetEnvironment() {
        System.setProperty("FRMCOMMON_TEST_ENV", "from a property");
        assertEquals("from a property", Configuration.getEnvironment("FRMCOMMON_TEST_ENV"));
        // Clearing the property exposes the environment variable of the same name.
        System.clearProperty("FRMCOMMON_TEST_ENV");
        assertEquals("from the environment", Configuration.getEnvironment("FRMCOMMON_TEST_ENV"));
        // With neither set, the result is null.
        assertNull(Configuration.getEnvironment("FRMCOMMON_UNSET"));
    }
}
