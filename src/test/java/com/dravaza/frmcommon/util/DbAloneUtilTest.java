/*
 * Tests DbAloneUtil, which hands out direct connections by configured name. setUp registers three
 * names for the same database: one plain, one with a character encoding, and one whose password is
 * made wrong. The tests need the database described by DbHost.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.safe.logging.Category;

import java.sql.Connection;
import java.sql.PreparedStatement;

import junit.framework.TestCase;

public class DbAloneUtilTest extends TestCase {

    protected void setUp() {
        DbAloneUtil.config(new DbConnectionInfo[] {
            new DbConnectionInfo("plain", DbHost.DRIVER, DbHost.URL, DbHost.USER, DbHost.PASSWORD),
            new DbConnectionInfo("unicode", DbHost.DRIVER, DbHost.URL, true, "UTF-8", DbHost.USER, DbHost.PASSWORD),
            new DbConnectionInfo("refused", DbHost.DRIVER, DbHost.URL, DbHost.USER, "wrong" + DbHost.PASSWORD) });
    }

    public void testConnectionsByName() throws Exception {
        // The name is trimmed on lookup, so " plain " finds plain, while getDbInfo below does not
        // trim and returns null for it.
        Connection plain = DbAloneUtil.getConnection(" plain ");
        assertEquals("1", DbHost.queryOne(plain, "select 1"));
        Connection unicode = DbAloneUtil.getConnection("unicode");
        assertEquals("測試", DbHost.queryOne(unicode, "select ?", "測試"));

        // The level is set to DEBUG before prepareStatement runs, and with it the returned
        // statement's toString shows the SQL with the bound value in place.
        org.apache.log4j.Logger.getLogger("alone").setLevel(org.apache.log4j.Level.DEBUG);
        PreparedStatement stmt = DbAloneUtil.prepareStatement(Category.getInstance("alone"), plain, "select ?");
        stmt.setInt(1, 7);
        assertEquals("select 7", stmt.toString());
        plain.close();
        unicode.close();

        assertEquals("mysql", DbAloneUtil.getDbType("plain"));
        assertEquals(DbHost.URL, DbAloneUtil.getDbInfo("unicode").getDbConnectionUrl());
        assertNull(DbAloneUtil.getDbInfo(" plain "));
    }

    public void testUnknownNameAndRefusedLogin() {
        try {
            DbAloneUtil.getConnection("unknown");
            fail("unknown name");
        } catch (SystemException expected) {
        }
        // Timing starts here so that only the refused login is measured, and the two 300 ms pauses
        // between three tries add up to at least 600 ms.
        long start = System.currentTimeMillis();
        try {
            DbAloneUtil.getConnection("refused");
            fail("wrong password");
        } catch (SystemException ex) {
            assertEquals("E00003", ex.getCode());
        }
        // three tries, 300 ms apart
        assertTrue(System.currentTimeMillis() - start >= 600);
    }
}
