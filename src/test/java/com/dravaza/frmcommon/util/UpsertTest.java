/*
 * Runs the default-form upsert from SqlStatementUtil on a real database through DbHost. setUp
 * recreates upsert_test with id as the primary key, and each test upserts a key and then upserts
 * it again to exercise each update behaviour. name is replaced, hits is accumulated and changes is
 * bumped by a custom expression, so a row's "name,hits,changes" string shows which clause ran.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.util.SqlStatementUtil.BatchUpsertObject;
import com.dravaza.frmcommon.util.SqlStatementUtil.UpsertObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import junit.framework.TestCase;

/**
 * The MySQL form of the upserts, run on MariaDB.
 */
public class UpsertTest extends TestCase {

    private Connection con;

    protected void setUp() throws Exception {
        con = DriverManager.getConnection(DbHost.URL, DbHost.USER, DbHost.PASSWORD);
        // The primary key on id is what turns a second insert of the same id into the
        // on-duplicate-key update instead of a new row.
        DbHost.execute(con, "drop table if exists upsert_test",
            "create table upsert_test (id int primary key, name varchar(20), hits int, changes int)");
    }

    protected void tearDown() throws Exception {
        DbHost.execute(con, "drop table if exists upsert_test");
        con.close();
    }

    private void upsert(int id, String name, int hits) throws Exception {
        UpsertObject upsert = new UpsertObject("upsert_test");
        upsert.setIntValue("id", id);
        upsert.setStringValue("name", name);
        upsert.setIntValue("hits", hits);
        upsert.setIntValue("changes", 0);
        upsert.setPKeys("id");
        upsert.setNewValueUpdateBehavior("name");
        upsert.setAccumulateValueUpdateBehavior("hits");
        // The expression is used as written. On insert changes takes the bound 0, and on update it
        // becomes the stored value plus 1.
        upsert.setCustomUpdateBehavior("changes", "changes + 1");
        PreparedStatement stmt = con.prepareStatement(SqlStatementUtil.getUpsertStatement(upsert));
        SqlStatementUtil.setUpsertPreparedStatement(upsert, stmt);
        stmt.executeUpdate();
        stmt.close();
    }

    private String row(int id) throws Exception {
        // For example, after upserts of (a, 5) and then (b, 3), the row reads name b, hits 5 + 3 =
        // 8 and changes 0 + 1 = 1.
        return DbHost.queryOne(con, "select concat_ws(',', name, hits, changes) from upsert_test where id = ?", id);
    }

    public void testUpsertInsertsThenUpdates() throws Exception {
        upsert(1, "a", 5);
        assertEquals("a,5,0", row(1));
        upsert(1, "b", 3);
        assertEquals("b,8,1", row(1));
    }

    public void testBatchUpsertInOneExecuteBatch() throws Exception {
        upsert(1, "a", 5);
        BatchUpsertObject batch = new BatchUpsertObject("upsert_test", new String[] { "id", "name", "hits", "changes" },
            new String[] { "id" });
        batch.setNewValueUpdateBehavior("name");
        batch.setAccumulateValueUpdateBehavior("hits");
        batch.setCustomUpdateBehavior("changes", "changes + 1");
        // Positions are 1-based in the column order given to the constructor.
        batch.setIntValue(1, 1);
        batch.setStringValue(2, "b");
        batch.setIntValue(3, 3);
        batch.setIntValue(4, 0);
        batch.addBatch();
        // Only id and name change for the second row; hits 3 and changes 0 carry over from the
        // first, so row 2 is inserted as "c,3,0".
        batch.setIntValue(1, 2);
        batch.setStringValue(2, "c");
        batch.addBatch();
        PreparedStatement stmt = con.prepareStatement(SqlStatementUtil.getUpsertStatement(batch));
        SqlStatementUtil.setUpsertPreparedStatement(batch, stmt);
        // Row 1 already exists, so its batch row updates it, giving hits 5 + 3 = 8 and changes 1,
        // while row 2 is inserted.
        assertEquals(2, stmt.executeBatch().length);
        assertEquals("b,8,1", row(1));
        assertEquals("c,3,0", row(2));
    }
}
