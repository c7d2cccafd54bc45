/*
 * Exercises DbUtil's connections, taken through JNDI DataSources or straight from the driver,
 * along with its string escaping, its IN-list builder in a real query, and its choice of statement
 * wrapper by logger level. Each test starts from an empty dbutil_test table, which is created on a
 * connection from the default lookup and dropped again in tearDown.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.safe.logging.Category;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import junit.framework.TestCase;

public class DbUtilTest extends TestCase {

    private Connection con;

    protected void setUp() throws Exception {
        // Points JndiUtil at the shared in-memory context, then binds two DataSources for the same
        // database under the names given to DbUtil.config.
        JndiUtil.config(DbHost.jndiEnv());
        DbHost.bind("txDs", DbHost.dataSource());
        DbHost.bind("regDs", DbHost.dataSource());
        DbUtil.config("txDs", "regDs");
        con = DbUtil.getConnection();
        // utf8mb4 lets the name column hold the non-ASCII text inserted later.
        DbHost.execute(con, "drop table if exists dbutil_test", "create table dbutil_test (id int, name varchar(20)) charset utf8mb4");
    }

    protected void tearDown() throws Exception {
        DbHost.execute(con, "drop table if exists dbutil_test");
        con.close();
    }

    public void testConnectionsThroughJndiAndTheDriver() throws Exception {
        assertEquals("1", DbHost.queryOne(DbUtil.getConnection(false), "select 1"));
        assertEquals("1", DbHost.queryOne(DbUtil.getConnection("regDs"), "select 1"));
        // The driver overload opens a connection from the driver class, URL and login, without
        // going through JNDI.
        assertEquals("1", DbHost.queryOne(DbUtil.getConnection(DbHost.DRIVER, DbHost.URL, DbHost.USER, DbHost.PASSWORD), "select 1"));

        Connection unicode = DbUtil.getConnection(DbHost.DRIVER, DbHost.URL, true, "UTF-8", DbHost.USER, DbHost.PASSWORD);
        PreparedStatement insert = unicode.prepareStatement("insert into dbutil_test values (?, ?)");
        insert.setInt(1, 1);
        insert.setString(2, "測試");
        insert.executeUpdate();
        assertEquals("測試", DbHost.queryOne(unicode, "select name from dbutil_test"));
        unicode.close();
    }

    public void testWrongPasswordRaisesE00003() {
        try {
            // A wrong password raises a SystemException with code E00003, the same code
            // DbAloneUtil gives.
            DbUtil.getConnection(DbHost.DRIVER, DbHost.URL, DbHost.USER, "wrong" + DbHost.PASSWORD);
            fail("wrong password");
        } catch (SystemException ex) {
            assertEquals("E00003", ex.getCode());
        }
    }

    public void testEscape() {
        // A backslash goes before each single quote, double quote and backslash, so a'b"c\ becomes
        // a\'b\"c\\.
        assertEquals("a\\'b\\\"c\\\\", DbUtil.escape("a'b\"c\\"));
    }

    public void testInStatementInARealQuery() throws Exception {
        PreparedStatement insert = con.prepareStatement("insert into dbutil_test (id) values (?)");
        for (int i = 1; i <= 2000; i++) {
            insert.setInt(1, i);
            insert.addBatch();
        }
        insert.executeBatch();
        // 999, 1000 and 1998 lie below, at and above a thousand values. The generated text must
        // hold exactly n placeholders, because n values are bound and the count must come back as
        // n.
        int[] counts = { 999, 1000, 1998 };
        for (int k = 0; k < counts.length; k++) {
            PreparedStatement stmt = con.prepareStatement("select count(*) from dbutil_test where id in ("
                + DbUtil.getSqlInStatment(counts[k], "id") + ")");
            for (int i = 1; i <= counts[k]; i++) {
                stmt.setInt(i, i);
            }
            ResultSet rs = stmt.executeQuery();
            rs.next();
            assertEquals(counts[k], rs.getInt(1));
            stmt.close();
        }
    }

    public void testPrepareStatementWrapsByLoggerLevel() throws Exception {
        String sql = "insert into dbutil_test values (?, ?)";
        Logger jul = Logger.getLogger("dbutil.jul");
        org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger("dbutil.log4j");
        Category category = Category.getInstance("dbutil.category");

        jul.setLevel(Level.FINER);
        log4j.setLevel(org.apache.log4j.Level.DEBUG);
        // For the Category, the level is set on the log4j logger of the same name.
        org.apache.log4j.Logger.getLogger("dbutil.category").setLevel(org.apache.log4j.Level.DEBUG);
        PreparedStatement[] loggable = { DbUtil.prepareStatement(jul, con, sql), DbUtil.prepareStatement(log4j, con, sql),
            DbUtil.prepareStatement(category, con, sql) };
        // The levels are lowered only after the first three statements exist, and those statements
        // stay loggable, so the wrapper is chosen once, when prepareStatement runs.
        jul.setLevel(Level.INFO);
        log4j.setLevel(org.apache.log4j.Level.INFO);
        org.apache.log4j.Logger.getLogger("dbutil.category").setLevel(org.apache.log4j.Level.INFO);
        PreparedStatement[] notNull = { DbUtil.prepareStatement(jul, con, sql), DbUtil.prepareStatement(log4j, con, sql),
            DbUtil.prepareStatement(category, con, sql) };

        for (int i = 0; i < 3; i++) {
            assertEquals(LoggablePreparedStatement.class, loggable[i].getClass());
            assertEquals(NotNullPreparedStatement.class, notNull[i].getClass());
            PreparedStatement[] both = { loggable[i], notNull[i] };
            for (int j = 0; j < 2; j++) {
                // Inserts ids 0 to 5, two for each logger, each with a null name.
                both[j].setInt(1, i * 2 + j);
                both[j].setString(2, null);
                assertEquals(1, both[j].executeUpdate());
            }
        }
        // All six rows match a single space, and a SQL NULL would match none, so both kinds of
        // wrapper send a non-null value in place of a null string.
        assertEquals("6", DbHost.queryOne(con, "select count(*) from dbutil_test where name = ?", " "));
    }
}
