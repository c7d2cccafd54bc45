/*
 * Checks two PreparedStatement wrappers against a real database reached through DbHost. The first
 * test covers how LoggablePreparedStatement and NotNullPreparedStatement bind null and empty
 * strings. The second covers how LoggablePreparedStatement renders its SQL with the parameters
 * inlined, both for single statements and for batches. setUp recreates an empty wrapper_test table
 * before each test. tearDown drops the table and resets the static allow-empty-string flag, which
 * also governs NotNullPreparedStatement, so one test's setting cannot leak into the next.
 */
package com.dravaza.frmcommon.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import junit.framework.TestCase;

public class PreparedStatementWrapperTest extends TestCase {

    private static final String INSERT = "insert into wrapper_test (id, name) values (?, ?)";

    private Connection con;

    protected void setUp() throws Exception {
        con = DriverManager.getConnection(DbHost.URL, DbHost.USER, DbHost.PASSWORD);
        DbHost.execute(con, "drop table if exists wrapper_test", "create table wrapper_test (id int, name varchar(20))");
    }

    protected void tearDown() throws Exception {
        LoggablePreparedStatement.setAllowEmptyString(false);
        DbHost.execute(con, "drop table if exists wrapper_test");
        con.close();
    }

    private String names() throws Exception {
        // Rows are joined in id order. concat with a NULL name yields NULL, which group_concat
        // skips, so a row holding NULL does not appear in the result.
        return DbHost.queryOne(con, "select group_concat(concat('[', name, ']') order by id) from wrapper_test");
    }

    public void testNullAndEmptyStringsAreBoundAsABlankOrEmpty() throws Exception {
        LoggablePreparedStatement loggable = new LoggablePreparedStatement(con.prepareStatement(INSERT), INSERT);
        loggable.setInt(1, 1);
        loggable.setString(2, null);
        // toString inlines the bound values; the null string was bound as a single space, hence
        // the two spaces after the comma.
        assertEquals("insert into wrapper_test (id, name) values (1,  )", loggable.toString());
        loggable.executeUpdate();
        // NotNullPreparedStatement is given no SQL text, so only the loggable wrapper is checked
        // through toString.
        NotNullPreparedStatement notNull = new NotNullPreparedStatement(con.prepareStatement(INSERT));
        notNull.setInt(1, 2);
        notNull.setString(2, "");
        notNull.executeUpdate();

        // With the flag on, both wrappers bind null and "" as an empty string instead of a blank.
        LoggablePreparedStatement.setAllowEmptyString(true);
        notNull.setInt(1, 3);
        notNull.setString(2, null);
        notNull.executeUpdate();
        loggable.setInt(1, 4);
        loggable.setString(2, "");
        loggable.executeUpdate();
        loggable.setInt(1, 5);
        loggable.setBytes(2, null);
        // setBytes(null) is not turned into a string: it renders as nothing and is stored as SQL
        // NULL, which the count query below confirms.
        assertEquals("insert into wrapper_test (id, name) values (5, )", loggable.toString());
        loggable.executeUpdate();
        // Rows 1 and 2 hold a single blank, rows 3 and 4 an empty string, and row 5 is NULL and so
        // absent.
        assertEquals("[ ],[ ],[],[]", names());
        assertEquals("1", DbHost.queryOne(con, "select count(*) from wrapper_test where id = 5 and name is null"));
    }

    public void testBatchesShowEachRow() throws Exception {
        LoggablePreparedStatement batch = new LoggablePreparedStatement(con.prepareStatement(INSERT), INSERT);
        batch.setInt(1, 1);
        batch.setString(2, "a");
        batch.addBatch();
        String nl = StringUtil.LINE_SEPARATOR;
        // logged between rows, then the next row is bound
        assertEquals("insert into wrapper_test (id, name) values (1, a)", batch.toString());
        batch.setInt(1, 2);
        batch.setString(2, "b");
        batch.addBatch();
        // toSimpleBatchString gives the SQL once and then one Parameters line per added row, with
        // values joined by " , ".
        assertEquals("SQL : " + INSERT + nl + "Parameters : [1 , a]" + nl + "Parameters : [2 , b]", batch.toSimpleBatchString());
        batch.setInt(1, 3);
        batch.setString(2, "c");
        batch.addBatch();
        assertEquals(3, batch.executeBatch().length);
        assertEquals("[a],[b],[c]", names());
        // After executeBatch, toString gives one inlined statement per batched row, joined by the
        // line separator, so the batch history outlives the execution.
        assertEquals("insert into wrapper_test (id, name) values (1, a)" + nl + "insert into wrapper_test (id, name) values (2, b)" + nl
            + "insert into wrapper_test (id, name) values (3, c)", batch.toString());
        assertEquals("SQL : " + INSERT + nl + "Parameters : [1 , a]" + nl + "Parameters : [2 , b]" + nl + "Parameters : [3 , c]",
            batch.toSimpleBatchString());

        LoggablePreparedStatement texts = new LoggablePreparedStatement(con.prepareStatement(INSERT), INSERT);
        // addBatch(String) queues literal SQL that ignores the prepared text's placeholders, and
        // toString then lists those texts as given.
        texts.addBatch("delete from wrapper_test where id = 1");
        texts.addBatch("update wrapper_test set name = 'd'");
        texts.executeBatch();
        // The delete removes row 1 of the three rows, and the update renames the two that are
        // left.
        assertEquals("[d],[d]", names());
        assertEquals("delete from wrapper_test where id = 1" + nl + "update wrapper_test set name = 'd'", texts.toString());
    }
}
