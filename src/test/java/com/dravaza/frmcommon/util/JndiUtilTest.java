/*
 * Tests JndiUtil's cache of looked-up objects, its named servers and its error code against
 * DbHost's shared context. A StringBuilder is bound so that both identity and content can be
 * compared.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;

import java.util.Hashtable;

import junit.framework.TestCase;

public class JndiUtilTest extends TestCase {

    protected void setUp() throws Exception {
        JndiUtil.config(DbHost.jndiEnv());
        DbHost.bind("name", new StringBuilder("first"));
    }

    public void testLookupIsCachedUntilReset() throws Exception {
        Object first = JndiUtil.lookup("name");
        assertEquals("first", first.toString());
        DbHost.bind("name", new StringBuilder("second"));
        // The cached object comes back even after a rebind, while passing false skips the cache
        // and finds the new value.
        assertSame(first, JndiUtil.lookup("name"));
        assertEquals("second", JndiUtil.lookup("name", false).toString());

        DbHost.bind("name", new StringBuilder("third"));
        // reset(name) drops one cached entry and reset() drops them all, so the next lookup sees
        // the latest binding.
        JndiUtil.reset("name");
        assertEquals("third", JndiUtil.lookup("name").toString());
        DbHost.bind("name", new StringBuilder("fourth"));
        JndiUtil.reset();
        assertEquals("fourth", JndiUtil.lookup("name").toString());
    }

    public void testNamedServers() {
        // The named server uses the same shared environment, so it sees the binding made in setUp.
        JndiUtil.config("other", DbHost.jndiEnv());
        assertEquals("first", JndiUtil.lookup("other", "name").toString());
        assertNull(JndiUtil.lookup("unconfigured", "name"));
        assertNull(JndiUtil.getContextConfig("unconfigured"));
    }

    public void testUnknownNameRaisesE00001() {
        try {
            JndiUtil.lookup("missing");
            fail("unknown name");
        } catch (SystemException ex) {
            assertEquals("E00001", ex.getCode());
            assertEquals("missing", ex.getData()[0]);
        }
    }

    public void testGetContextConfigIsACopy() {
        Hashtable config = JndiUtil.getContextConfig();
        assertEquals(DbHost.jndiEnv(), config);
        // Clearing the returned table leaves the stored configuration unchanged, and asking for
        // the default adapter name returns that same configuration.
        config.clear();
        assertEquals(DbHost.jndiEnv(), JndiUtil.getContextConfig(JndiUtil.DEFAULT_ADAPTER_NAME));
    }
}
