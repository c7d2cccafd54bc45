/*
 * Tests DbConnectionPoolUtil, which serves connections from pools configured by name, and how it
 * fails for an unknown name and for a database that cannot be reached.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;

import java.sql.Connection;
import java.sql.SQLException;

import junit.framework.TestCase;

public class DbConnectionPoolUtilTest extends TestCase {

    public void testPooledConnections() throws Exception {
        DbConnectionPoolUtil.configConnectionPool(new DbConnectionInfo("pool", DbHost.DRIVER, DbHost.URL, DbHost.USER,
            DbHost.PASSWORD), 1, 2, 1);
        // This pool also gets the text select 1 and the encoding setting, and the test sends
        // non-ASCII text through it as a bound parameter and reads it back unchanged.
        DbConnectionPoolUtil.configConnectionPool(new DbConnectionInfo("checked", DbHost.DRIVER, DbHost.URL, true, "UTF-8",
            DbHost.USER, DbHost.PASSWORD), 1, 2, 1, "select 1");
        // Names are trimmed, so " pool " finds the pool configured as pool.
        Connection con = DbConnectionPoolUtil.getConnection(" pool ");
        assertEquals("1", DbHost.queryOne(con, "select 1"));
        con.close();
        con = DbConnectionPoolUtil.getConnection("checked");
        assertEquals("測試", DbHost.queryOne(con, "select ?", "測試"));
        con.close();
    }

    public void testUnknownNameAndUnreachableDatabase() throws Exception {
        try {
            DbConnectionPoolUtil.getConnection("unknown");
            fail("unknown name");
        } catch (SystemException expected) {
        }
        // nothing listens on port 1
        DbConnectionPoolUtil.configConnectionPool(new DbConnectionInfo("down", DbHost.DRIVER, "jdbc:mysql://127.0.0.1:1/test",
            DbHost.USER, DbHost.PASSWORD), 0, 2, 1);
        // Configuring a pool with the first count at 0 returns normally although the host cannot
        // be reached, and the failure shows only in getConnection, as an SQLException rather than
        // a SystemException.
        long start = System.currentTimeMillis();
        try {
            DbConnectionPoolUtil.getConnection("down");
            fail("unreachable");
        } catch (SQLException expected) {
        }
        // three retries, 500 ms apart
        assertTrue(System.currentTimeMillis() - start >= 1500);
    }
}
