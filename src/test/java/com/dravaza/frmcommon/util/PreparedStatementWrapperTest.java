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
        return DbHost.queryOne(con, "select group_concat(concat('[', name, ']') order by id) from wrapper_test");
    }

    public void testNullAndEmptyStringsAreBoundAsABlankOrEmpty() throws Exception {
        LoggablePreparedStatement loggable = new LoggablePreparedStatement(con.prepareStatement(INSERT), INSERT);
        loggable.setInt(1, 1);
        loggable.setString(2, null);
        assertEquals("insert into wrapper_test (id, name) values (1,  )", loggable.toString());
        loggable.executeUpdate();
        NotNullPreparedStatement notNull = new NotNullPreparedStatement(con.prepareStatement(INSERT));
        notNull.setInt(1, 2);
        notNull.setString(2, "");
        notNull.executeUpdate();

        LoggablePreparedStatement.setAllowEmptyString(true);
        notNull.setInt(1, 3);
        notNull.setString(2, null);
        notNull.executeUpdate();
        loggable.setInt(1, 4);
        loggable.setString(2, "");
        loggable.executeUpdate();
        assertEquals("[ ],[ ],[],[]", names());
    }

    public void testBatchesShowEachRow() throws Exception {
        LoggablePreparedStatement batch = new LoggablePreparedStatement(con.prepareStatement(INSERT), INSERT);
        batch.setInt(1, 1);
        batch.setString(2, "a");
        batch.addBatch();
        batch.setInt(1, 2);
        batch.setString(2, "b");
        batch.addBatch();
        assertEquals(2, batch.executeBatch().length);
        assertEquals("[a],[b]", names());
        String nl = StringUtil.LINE_SEPARATOR;
        assertEquals("insert into wrapper_test (id, name) values (1, a)" + nl + "insert into wrapper_test (id, name) values (2, b)",
            batch.toString());
        assertEquals("SQL : " + INSERT + nl + "Parameters : [1 , a]" + nl + "Parameters : [2 , b]", batch.toSimpleBatchString());

        LoggablePreparedStatement texts = new LoggablePreparedStatement(con.prepareStatement(INSERT), INSERT);
        texts.addBatch("delete from wrapper_test where id = 1");
        texts.addBatch("update wrapper_test set name = 'c'");
        texts.executeBatch();
        assertEquals("[c]", names());
        assertEquals("delete from wrapper_test where id = 1" + nl + "update wrapper_test set name = 'c'", texts.toString());
    }
}
