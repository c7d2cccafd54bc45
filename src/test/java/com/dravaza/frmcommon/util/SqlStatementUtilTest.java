/*
 * Checks, without a database, the SQL text that SqlStatementUtil builds for IN lists, paging and
 * upserts, and the order in which setUpsertPreparedStatement binds values. Statements are bound
 * into a LoggablePreparedStatement that wraps a proxy ignoring every call. The wrapper's toString
 * or toSimpleBatchString then shows where each value landed. The forms without a db type produce
 * limit and on-duplicate-key text. The Oracle forms split long IN lists and use rownum and MERGE,
 * and the MSSQL forms use TOP. The last test checks the two argument errors raised when keys or
 * update columns are missing.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.util.SqlStatementUtil.BatchUpsertObject;
import com.dravaza.frmcommon.util.SqlStatementUtil.UpsertObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;

import junit.framework.TestCase;

public class SqlStatementUtilTest extends TestCase {

    /**
     * Builds n comma-separated placeholders, always at least one because the builder starts with
     * "?". For n = 3 the loop runs for i = 1 and 2, giving "?,?,?".
     */
    private static String placeholders(int n) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < n; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * A statement that takes every call and does nothing, to bind into.
     */
    private static PreparedStatement nothing() {
        // Every call returns null, including methods with a primitive return type, where the proxy
        // would throw NullPointerException on unboxing. So only void calls such as the setters may
        // be made on it.
        return (PreparedStatement) Proxy.newProxyInstance(SqlStatementUtilTest.class.getClassLoader(),
            new Class[] { PreparedStatement.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    return null;
                }
            });
    }

    public void testInAndNotInSplitForOracleOnly() {
        // For Oracle a list holds at most 999 values: 1000 gives a second list of one joined by
        // or, and 1998 gives two full lists joined by and, each wrapped in parentheses.
        assertEquals("ID in (?,?,?)", SqlStatementUtil.getInStatement(SqlStatementUtil.DB_TYPE_ORACLE, 3, "ID"));
        assertEquals("ID in (" + placeholders(999) + ")", SqlStatementUtil.getInStatement(SqlStatementUtil.DB_TYPE_ORACLE, 999, "ID"));
        assertEquals("(ID in (" + placeholders(999) + ") or ID in (?))",
            SqlStatementUtil.getInStatement(SqlStatementUtil.DB_TYPE_ORACLE, 1000, "ID"));
        assertEquals("(ID not in (" + placeholders(999) + ") and ID not in (" + placeholders(999) + "))",
            SqlStatementUtil.getNotInStatement(SqlStatementUtil.DB_TYPE_ORACLE, 1998, "ID"));
        // Without a db type the list is not split even at 1000, MSSQL is not split either, and a
        // count of zero yields null rather than an empty list.
        assertEquals("ID in (" + placeholders(1000) + ")", SqlStatementUtil.getInStatement(1000, "ID"));
        assertEquals("ID not in (?,?)", SqlStatementUtil.getNotInStatement(SqlStatementUtil.DB_TYPE_MSSQL, 2, "ID"));
        assertNull(SqlStatementUtil.getInStatement(0, "ID"));
    }

    public void testLimitAndTopPerDatabase() {
        String sql = "select * from T order by ID";
        // The default form appends limit offset, count. The Oracle form wraps the query twice: the
        // inner level keeps rownum <= 20 + 10 = 30 and the outer keeps temp_rownum > 20, which
        // gives rows 21 to 30.
        assertEquals(sql + " limit 20, 10", SqlStatementUtil.getSelectLimitStatement(sql, 20, 10));
        assertEquals("select * from (select original.*, rownum temp_rownum from (" + sql
            + ") original where rownum <=30) new_table where temp_rownum >20",
            SqlStatementUtil.getSelectLimitStatement(SqlStatementUtil.DB_TYPE_ORACLE, sql, 20, 10));
        // MSSQL has no paging form here, so the text comes back unchanged.
        assertEquals(sql, SqlStatementUtil.getSelectLimitStatement(SqlStatementUtil.DB_TYPE_MSSQL, sql, 20, 10));
        assertEquals(sql + " limit 5", SqlStatementUtil.getSelectTopLimitStatement(sql, 5));
        assertEquals("select original.* from (" + sql + ") original where rownum <=5",
            SqlStatementUtil.getSelectTopLimitStatement(SqlStatementUtil.DB_TYPE_ORACLE, sql, 5));
        assertEquals("select TOP 5 original.* from (" + sql + ") original",
            SqlStatementUtil.getSelectTopLimitStatement(SqlStatementUtil.DB_TYPE_MSSQL, sql, 5));
    }

    /**
     * Builds a fresh object for each call, since binding reads its values: id is the key, name
     * takes the new value and hits is accumulated.
     */
    private static UpsertObject hits() {
        UpsertObject upsert = new UpsertObject("T");
        upsert.setIntValue("id", 1);
        upsert.setStringValue("name", "a");
        upsert.setIntValue("hits", 5);
        upsert.setPKeys("id");
        upsert.setNewValueUpdateBehavior("name");
        upsert.setAccumulateValueUpdateBehavior("hits");
        return upsert;
    }

    public void testMySqlUpsertTextAndBinding() throws Exception {
        UpsertObject upsert = hits();
        // The custom expression goes into the text verbatim, after the new-value and accumulate
        // clauses.
        upsert.setCustomUpdateBehavior("id", "id");
        String sql = SqlStatementUtil.getUpsertStatement(upsert);
        assertEquals("insert into T (id, name, hits) values (?,?,?) on duplicate key update name = values(name),"
            + " hits = hits + values(hits), id = id", sql);
        LoggablePreparedStatement stmt = new LoggablePreparedStatement(nothing(), sql);
        SqlStatementUtil.setUpsertPreparedStatement(upsert, stmt);
        // Values are bound in the order the columns were set: id, name, hits.
        assertTrue(stmt.toString(), stmt.toString().startsWith("insert into T (id, name, hits) values (1,a,5)"));
    }

    public void testMergeUpsertTextAndBindingOrder() throws Exception {
        // The USING subquery counts rows that have the key, so WHEN MATCHED means the row exists.
        // The update repeats the key in its where clause, which gives seven placeholders in all: 1
        // + 2 + 1 + 3.
        String sql = SqlStatementUtil.getUpsertStatement(SqlStatementUtil.DB_TYPE_ORACLE, hits());
        assertEquals("MERGE INTO T T1 USING (select count(*) cnt from T where id = ?) T2 on (T2.cnt>0)"
            + " WHEN MATCHED THEN UPDATE SET T1.name = ?, T1.hits = T1.hits + ? where id = ?"
            + " WHEN NOT MATCHED THEN INSERT (id, name, hits) values (?,?,?)", sql);
        LoggablePreparedStatement stmt = new LoggablePreparedStatement(nothing(), sql);
        SqlStatementUtil.setUpsertPreparedStatement(SqlStatementUtil.DB_TYPE_ORACLE, hits(), stmt);
        // keys, new-value and accumulate columns, keys, every column
        assertEquals("MERGE INTO T T1 USING (select count(*) cnt from T where id = 1) T2 on (T2.cnt>0)"
            + " WHEN MATCHED THEN UPDATE SET T1.name = a, T1.hits = T1.hits + 5 where id = 1"
            + " WHEN NOT MATCHED THEN INSERT (id, name, hits) values (1,a,5)", stmt.toString());
    }

    public void testBatchMergeBindsEachRowInOrder() throws Exception {
        // Columns are named up front and addressed by 1-based position in that order; id is the
        // only key.
        BatchUpsertObject batch = new BatchUpsertObject("T", new String[] { "id", "hits" }, new String[] { "id" });
        batch.setAccumulateValueUpdateBehavior("hits");
        batch.setIntValue(1, 1);
        batch.setIntValue(2, 5);
        batch.addBatch();
        batch.setIntValue(1, 2);
        batch.addBatch();
        String sql = SqlStatementUtil.getUpsertStatement(SqlStatementUtil.DB_TYPE_ORACLE, batch);
        LoggablePreparedStatement stmt = new LoggablePreparedStatement(nothing(), sql);
        SqlStatementUtil.setUpsertPreparedStatement(SqlStatementUtil.DB_TYPE_ORACLE, batch, stmt);
        // keys, accumulate column, keys, every column; the second row repeats hits = 5
        assertEquals("SQL : " + sql + StringUtil.LINE_SEPARATOR + "Parameters : [1 , 5 , 1 , 1 , 5]"
            + StringUtil.LINE_SEPARATOR + "Parameters : [2 , 5 , 2 , 2 , 5]", stmt.toSimpleBatchString());
    }

    public void testUpsertNeedsKeysAndUpdateColumns() {
        UpsertObject upsert = new UpsertObject("T");
        upsert.setIntValue("id", 1);
        try {
            // Keys are checked first, so an object with values but no keys fails on them before
            // the update columns are looked at.
            SqlStatementUtil.getUpsertStatement(upsert);
            fail("no keys");
        } catch (IllegalArgumentException expected) {
            assertEquals("pKeys is empty", expected.getMessage());
        }
        upsert.setPKeys("id");
        try {
            // With a key set but no update behaviour, the second check throws.
            SqlStatementUtil.getUpsertStatement(upsert);
            fail("no update columns");
        } catch (IllegalArgumentException expected) {
            assertEquals("updateBehaviorMap is empty", expected.getMessage());
        }
    }
}
