/*
 * Builds parameterized SQL text in MySQL, Oracle or SQL Server form for IN and NOT IN lists,
 * row-limited selects and upserts, and binds upsert values onto a PreparedStatement in matching
 * placeholder order. Each generator has an overload that takes an explicit dbType and one that
 * reads the shared static default set through setDefaultDbType. An upsert takes four steps: fill
 * an UpsertObject or BatchUpsertObject with typed values and update behaviors, generate the
 * statement text from it, prepare that text, then pass the same object and statement to
 * setUpsertPreparedStatement with the same dbType. Values are held as small setter objects that
 * delay the JDBC call until a parameter index is known, which lets the MERGE form bind key values
 * more than once.
 */
package com.dravaza.frmcommon.util;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * SQL语句工具类<br>
 * 该类定义了下列几种常用语句的生成方法<br>
 * 1, in 语句 (参见 {@link #getInStatement(int, String)})<br>
 * 2, not in 语句 (参见 {@link #getNotInStatement(int, String)})<br>
 * 3, select limit 语句 (参见 {@link #getSelectLimitStatement(String, int, int)} <br>
 * {@link #getSelectTopLimitStatement(String, int)})<br>
 * 4, upsert 语句 (参见 {@link #getUpsertStatement(UpsertObject)} )<br>
 * 
 * <br>
 * 该类支持下列数据库语法<br>
 * 1. MySQL <br>
 * 2. Oracle <br>
 * 3. MS SQL Server <br>
 */

public class SqlStatementUtil {

    private final static transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    /**
     * The explicit-dbType overloads don't validate their argument, so an unknown code takes each
     * method's fallback branch: the flat IN list, the unchanged select, the MERGE form of upsert,
     * or the MERGE binding order.
     */
    public static final int DB_TYPE_MYSQL = 0;

    public static final int DB_TYPE_ORACLE = 1;

    public static final int DB_TYPE_MSSQL = 2;

    /**
     * One process-wide default, read at call time by every overload that has no dbType parameter,
     * so changing it affects all later such calls from any thread. The static block below starts
     * it as MySQL.
     */
    private static int defaultDbType; // MySQL;

    static {
        defaultDbType = DB_TYPE_MYSQL;
    }

    /**
     * Private so the class can't be instantiated; every member used from outside is static.
     */
    private SqlStatementUtil() {

    }

    /**
     * 设置默认数据库类型<br>
     * 
     * @param defaultDbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     */
    public static void setDefaultDbType(int defaultDbType) {
        // Only the three DB_TYPE constants are accepted. Anything else throws before the field is
        // written, so a failed call leaves the previous default in place.
        if (defaultDbType != DB_TYPE_MYSQL && defaultDbType != DB_TYPE_ORACLE && defaultDbType != DB_TYPE_MSSQL) {
            throw new IllegalArgumentException("Unknown DB Type : " + defaultDbType);
        } else {
            SqlStatementUtil.defaultDbType = defaultDbType;
        }
    }

    /**
     * 获取默认数据库类型<br>
     * 
     * @return 数据库类型，可能值为常量 <br>
     *         {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}, {@link #DB_TYPE_MSSQL}
     */
    public static int getDefaultDbType() {
        return defaultDbType;
    }

    /**
     * 获取in语句，使用默认数据库类型<br>
     * 
     * @param valueCount
     *            in语句中条件数量
     * @param columnName
     *            字段名
     * @return in语句
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static String getInStatement(int valueCount, String columnName) {
        // The default is read when this is called, so the result follows the most recent
        // setDefaultDbType call.
        return getInStatement(defaultDbType, valueCount, columnName);
    }

    /**
     * 获取in语句<br>
     * 如果数据库类型设置为Oracle, 则根据设置的valueCount生成条件语句.<br>
     * 默认每个值班里所带的值数量为999,如果条件超过999, 则会拆成多组条件进行连接
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     * @param valueCount
     *            in语句中条件数量
     * @param columnName
     *            字段名
     * @return in语句
     */
    public static String getInStatement(int dbType, int valueCount, String columnName) {
        // A non-positive count yields null rather than an empty "in ()" clause, so callers must
        // check for null before concatenating the result into a query.
        if (valueCount <= 0) {
            return null;
        }

        // Capacity is only a sizing hint: two characters per "?," pair plus room for the column
        // name and keywords.
        StringBuilder sb = new StringBuilder(valueCount * 2 + 64);

        if (DB_TYPE_ORACLE == dbType) {
            // Each parenthesized list in the Oracle form holds at most 999 placeholders.
            int maxLimit = 999;
            // Ceiling division. For valueCount 2500, 2500 / 999 = 2 with remainder 502, giving 3
            // groups. For 1998 the remainder is 0, giving exactly 2.
            int partitionNumber = valueCount % maxLimit == 0 ? valueCount / maxLimit : valueCount / maxLimit + 1;
            // Up to 999 values fit in one list, and the text is then the same as the non-Oracle
            // branch produces.
            if (partitionNumber == 1) {
                sb.append(columnName).append(" in (");
                for (int i = 0; i < valueCount; i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("?");
                }
                sb.append(")");
            } else {
                // The outer parentheses keep the OR-joined groups together, so the caller can AND
                // the result with other conditions without changing precedence.
                sb.append("(");
                for (int i = 0; i < partitionNumber; i++) {
                    if (i > 0) {
                        // A row matches if its value is in any one group, so groups are joined
                        // with OR.
                        sb.append(" or ");
                    }
                    sb.append(columnName).append(" in (");
                    // Every group is full except the last, which takes the remainder when there is
                    // one. For 2500 values the groups hold 999, 999 and 502; for 1998 both hold
                    // 999. The total number of "?" therefore always equals valueCount, and the
                    // caller binds values 1..valueCount in order.
                    int limit = (i == (partitionNumber - 1) && valueCount % maxLimit != 0) ? (valueCount % maxLimit) : maxLimit;
                    for (int j = 0; j < limit; j++) {
                        if (j > 0) {
                            sb.append(",");
                        }
                        sb.append("?");
                    }
                    sb.append(")");
                }
                sb.append(")");
            }
        } else {
            // MySQL, SQL Server and any unknown code get one flat list whatever its size.
            sb.append(columnName).append(" in (");
            for (int i = 0; i < valueCount; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
            }
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * 获取 not in 语句，使用默认数据库类型<br>
     * 
     * @param valueCount
     *            in语句中条件数量
     * @param columnName
     *            字段名
     * @return notin语句
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static String getNotInStatement(int valueCount, String columnName) {
        return getNotInStatement(defaultDbType, valueCount, columnName);
    }

    /**
     * 获取 not in 语句<br>
     * 如果数据库类型设置为Oracle, 则根据设置的valueCount生成条件语句.<br>
     * 默认每个值括号里边所带的值数量为999,如果条件超过999, 则会括号内拆成多组条件进行连接
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     * @param valueCount
     *            in语句中条件数量
     * @param columnName
     *            字段名
     * @return notin语句
     */
    public static String getNotInStatement(int dbType, int valueCount, String columnName) {
        // As with getInStatement, a non-positive count returns null instead of an empty list.
        if (valueCount <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(valueCount * 2 + 64);

        // The Oracle form uses the same 999-per-group split as getInStatement; only the keyword
        // and the joining operator differ.
        if (DB_TYPE_ORACLE == dbType) {
            int maxLimit = 999;
            int partitionNumber = valueCount % maxLimit == 0 ? valueCount / maxLimit : valueCount / maxLimit + 1;
            if (partitionNumber == 1) {
                sb.append(columnName).append(" not in (");
                for (int i = 0; i < valueCount; i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("?");
                }
                sb.append(")");
            } else {
                sb.append("(");
                for (int i = 0; i < partitionNumber; i++) {
                    if (i > 0) {
                        // For NOT IN the value must be absent from every group, so groups are
                        // joined with AND, the complement of the OR form used for IN.
                        sb.append(" and ");
                    }
                    sb.append(columnName).append(" not in (");
                    // Same remainder rule as in getInStatement: for 1500 values the groups hold
                    // 999 and 501.
                    int limit = (i == (partitionNumber - 1) && valueCount % maxLimit != 0) ? (valueCount % maxLimit) : maxLimit;
                    for (int j = 0; j < limit; j++) {
                        if (j > 0) {
                            sb.append(",");
                        }
                        sb.append("?");
                    }
                    sb.append(")");
                }
                sb.append(")");
            }
        } else {
            // Non-Oracle codes get one flat "not in" list.
            sb.append(columnName).append(" not in (");
            for (int i = 0; i < valueCount; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
            }
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * 获取带有limit的查询语句，使用默认数据库类型<br>
     * 
     * @param originalStatment
     *            原始查询语句
     * @param offset
     *            记录起始位置
     * @param rowCount
     *            记录条数
     * @return 带有limit的查询语句
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static String getSelectLimitStatement(String originalStatment, int offset, int rowCount) {
        // Reads the shared default at call time.
        return getSelectLimitStatement(defaultDbType, originalStatment, offset, rowCount);
    }

    /**
     * 获取带有limit的查询语句<br>
     * 如果数据库类型为Oracle, 则使用内部select来实现分页
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE},
     *            {@link #DB_TYPE_MSSQL}
     * @param originalStatment
     *            原始查询语句
     * @param offset
     *            记录起始位置
     * @param rowCount
     *            记录条数
     * @return 带有limit的查询语句
     */
    public static String getSelectLimitStatement(int dbType, String originalStatment, int offset, int rowCount) {
        // The MySQL form appends "limit offset, rowCount", where offset counts skipped rows.
        // Offset 20 with rowCount 10 returns rows 21 to 30 of the original ordering.
        if (DB_TYPE_MYSQL == dbType) {
            StringBuilder sb = new StringBuilder(originalStatment);
            sb.append(" limit ").append(offset).append(", ").append(rowCount);
            return sb.toString();
        } else if (DB_TYPE_ORACLE == dbType) {
            StringBuilder sb = new StringBuilder(originalStatment.length() + 96);
            // The Oracle form numbers rows with rownum inside a subquery and keeps the first
            // offset + rowCount of them. The outer query then drops the first offset rows by
            // comparing the saved temp_rownum column. For offset 20 and rowCount 10 the inner
            // query keeps rows 1 to 30 and the outer one keeps 21 to 30. Because of select *, the
            // result carries temp_rownum as an extra column.
            sb.append("select * from (select original.*, rownum temp_rownum")
                .append(" from (").append(originalStatment).append(") original")
                .append(" where rownum <=").append(offset + rowCount)
                .append(") new_table where temp_rownum >").append(offset);
            return sb.toString();
        }
        // SQL Server and any unknown code get the statement back unchanged, with no paging
        // applied.
        return originalStatment;
    }

    /**
     * 
     * 获取带有top limit的查询语句，使用默认数据库类型<br>
     * 
     * @param originalStatment
     *            原始查询语句
     * @param rowCount
     *            记录条数
     * @return 带有top limit子句的查询语句
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static String getSelectTopLimitStatement(String originalStatment, int rowCount) {
        return getSelectTopLimitStatement(defaultDbType, originalStatment, rowCount);
    }

    /**
     * 
     * 获取带有top limit的查询语句<br>
     * 
     * @param originalStatment
     *            原始查询语句
     * @param rowCount
     *            记录条数
     * @return 带有top limit子句的查询语句
     */
    public static String getSelectTopLimitStatement(int dbType, String originalStatment, int rowCount) {
        // The MySQL form appends "limit rowCount" with no offset.
        if (DB_TYPE_MYSQL == dbType) {
            StringBuilder sb = new StringBuilder(originalStatment);
            sb.append(" limit ").append(rowCount);
            return sb.toString();
        } else if (DB_TYPE_ORACLE == dbType) {
            // The Oracle form wraps the statement and keeps rows whose rownum is at most rowCount,
            // so the wrapped statement's own ordering decides which rows are first.
            StringBuilder sb = new StringBuilder(originalStatment.length() + 64);
            sb.append("select original.*")
                .append(" from (").append(originalStatment).append(") original")
                .append(" where rownum <=").append(rowCount);
            return sb.toString();
        } else if (DB_TYPE_MSSQL == dbType) {
            // The SQL Server form selects TOP rowCount from the statement wrapped as a derived
            // table named original.
            StringBuilder sb = new StringBuilder(originalStatment.length() + 64);
            sb.append("select TOP ").append(rowCount).append(" original.*")
            .append(" from (").append(originalStatment).append(") original");
            return sb.toString();
        }
        // Unknown codes get the statement back unchanged.
        return originalStatment;
    }

    /**
     * 使用默认数据库类型生成 upsert 语句<br>
     * 根据Upsert对象,生成upsert语句<br>
     * 本方法只负责语句拼接, 所有的值需要外部使用{@link #setUpsertPreparedStatement(UpsertObject, PreparedStatement)}
     * 来设置<br>
     * 
     * @param upsertObject
     *            待生成语句的Upsert对象.
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static String getUpsertStatement(UpsertObject upsertObject) {
        // Reads the shared default at call time. The binding call must resolve to the same dbType,
        // or placeholder order won't match.
        return getUpsertStatement(defaultDbType, upsertObject);
    }

    /**
     * 生成 upsert 语句<br>
     * 根据Upsert对象,生成upsert语句<br>
     * 本方法只负责语句拼接, 所有的值需要外部使用{@link #setUpsertPreparedStatement(UpsertObject, PreparedStatement)}
     * 来设置<br>
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     * @param upsertObject
     *            待生成语句的Upsert对象.
     */
    public static String getUpsertStatement(int dbType, UpsertObject upsertObject) {
        // Column order comes from valueMap's insertion order. setUpsertPreparedStatement walks
        // values() in that same order, so insert placeholder N lines up with setter N. A column
        // set twice keeps its first position, because putting an existing key into a LinkedHashMap
        // doesn't move it.
        String[] columnNames = new String[upsertObject.valueMap.size()];
        upsertObject.valueMap.keySet().toArray(columnNames);
        
        // pKeys is still null if setPKeys was never called. The shared builder rejects that with
        // IllegalArgumentException in every dialect, MySQL included.
        return getUpsertStatement(dbType, upsertObject.tableName, columnNames, upsertObject.pKeys, upsertObject.updateBehaviorMap);
    }

    /**
     * 使用默认数据库类型生成 upsert 语句<br>
     * 根据Upsert对象,生成upsert语句<br>
     * 本方法只负责语句拼接, 所有的值需要外部使用{@link #setUpsertPreparedStatement(BatchUpsertObject, PreparedStatement)}
     * 来设置<br>
     * 
     * @param upsertObject
     *            待生成语句的Upsert对象.
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static String getUpsertStatement(BatchUpsertObject upsertObject) {
        return getUpsertStatement(defaultDbType, upsertObject);
    }

    /**
     * 生成 upsert 语句<br>
     * 根据Upsert对象,生成upsert语句<br>
     * 本方法只负责语句拼接, 所有的值需要外部使用{@link #setUpsertPreparedStatement(BatchUpsertObject, PreparedStatement)}
     * 来设置<br>
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     * @param upsertObject
     *            待生成语句的Upsert对象.
     */
    public static String getUpsertStatement(int dbType, BatchUpsertObject upsertObject) {
        // Column order here is the caller's columnNames array, which is also the slot order of
        // each saved row of setters.
        return getUpsertStatement(dbType, upsertObject.tableName, upsertObject.columnNames, 
                upsertObject.pKeys, upsertObject.updateBehaviorMap);
    }
    
    /**
     * Shared by both holder types. Table and column names and custom update SQL go into the text
     * verbatim; only column values become "?" placeholders.
     */
    private static String getUpsertStatement(int dbType, String tableName, String[] columnNames, 
            String[] pKeys, LinkedHashMap<String, Object> updateBehaviorMap) {

        // All three checks apply to every dialect, even though the MySQL branch never reads pKeys.
        if (columnNames == null || columnNames.length == 0) {
            throw new IllegalArgumentException("columnNames is empty");
        }

        if (pKeys == null || pKeys.length == 0) {
            throw new IllegalArgumentException("pKeys is empty");
        }

        if (updateBehaviorMap == null || updateBehaviorMap.size() == 0) {
            throw new IllegalArgumentException("updateBehaviorMap is empty");
        }

        // Rough capacity estimate only; the builder grows as needed.
        StringBuilder sb = new StringBuilder((columnNames.length + 1) * 16);

        // Update columns are taken in the order their behavior was first set. The binders build
        // the same array from the same map, so generator and binder agree on order.
        String[] updateColumnNames = new String[updateBehaviorMap.size()];
        updateBehaviorMap.keySet().toArray(updateColumnNames);

        // The MySQL form is an INSERT with an ON DUPLICATE KEY UPDATE clause, which the database
        // uses when the insert would collide with an existing unique key.
        if (DB_TYPE_MYSQL == dbType) {
            sb.append("insert into ").append(tableName).append(" (");
            for (int i = 0; i < columnNames.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(columnNames[i]);
            }
            sb.append(") values (");
            for (int i = 0; i < columnNames.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
            }
            // The update list refers to values(col), the value proposed for insertion, so it adds
            // no placeholders: the statement has exactly columnNames.length parameters.
            sb.append(") on duplicate key update ");
            for (int i = 0; i < updateColumnNames.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(updateColumnNames[i]).append(" = ");
                Object updateBehavior = updateBehaviorMap.get(updateColumnNames[i]);
                // TRUE overwrites with the new value; FALSE adds it to the stored one. For a
                // column hits set to FALSE this emits "hits = hits + values(hits)".
                if (updateBehavior instanceof Boolean) {
                    if ((Boolean) updateBehavior) {
                        sb.append("values(").append(updateColumnNames[i]).append(")");
                    } else {
                        sb.append(updateColumnNames[i]).append(" + values(").append(updateColumnNames[i]).append(")");
                    }
                } else {
                    // A String behavior is emitted verbatim as the right-hand side and consumes no
                    // parameter.
                    sb.append(updateBehavior.toString());
                }
            }
        } else {
            // Every dbType other than MySQL, SQL Server included, gets a MERGE. The USING source
            // is a one-row count of existing rows with the given key, so ON (T2.cnt>0) picks the
            // UPDATE branch when such a row exists and the INSERT branch otherwise.
            sb.append("MERGE INTO ").append(tableName).append(" T1") //$NON-NLS-1$1
                    .append(" USING (select count(*) cnt from ").append(tableName).append(" where "); //$NON-NLS-1$ //$NON-NLS-2$
            for (int i = 0; i < pKeys.length; i++) {
                if (i > 0) {
                    sb.append(" and ");
                }
                // First placeholder group: one "?" per key column, which the binders fill first.
                sb.append(pKeys[i]).append(" = ?");
            }

            // Worked example: columns (id, name, hits), key (id), name TRUE, hits FALSE gives 1 +
            // 2 + 1 + 3 = 7 placeholders, bound as id, name, hits, id, then id, name, hits.
            sb.append(") T2 on (T2.cnt>0) WHEN MATCHED THEN UPDATE SET "); //$NON-NLS-1$
            for (int i = 0; i < updateColumnNames.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                // TRUE becomes "T1.col = ?", FALSE becomes "T1.col = T1.col + ?", and a String is
                // emitted verbatim. Only Boolean behaviors consume a parameter, which is why the
                // binders skip non-Boolean entries.
                sb.append("T1.").append(updateColumnNames[i]).append(" = ");
                Object updateBehavior = updateBehaviorMap.get(updateColumnNames[i]);
                if (updateBehavior instanceof Boolean) {
                    if ((Boolean) updateBehavior) {
                        sb.append("?");
                    } else {
                        sb.append("T1.").append(updateColumnNames[i]).append(" + ?");
                    }
                } else {
                    sb.append(updateBehavior.toString());
                }
            }
            // Repeating the key conditions restricts the UPDATE to the keyed row, adding a second
            // set of key placeholders.
            sb.append(" where ");
            for (int i = 0; i < pKeys.length; i++) {
                if (i > 0) {
                    sb.append(" and ");
                }
                sb.append(pKeys[i]).append(" = ?");
            }

            // The insert branch lists every column, with one placeholder each, in the same order
            // as the MySQL form.
            sb.append(" WHEN NOT MATCHED THEN INSERT ("); //$NON-NLS-1$
            for (int i = 0; i < columnNames.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(columnNames[i]);
            }
            sb.append(") values ("); //$NON-NLS-1$
            for (int i = 0; i < columnNames.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("?");
            }
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * 为给定的PreparedStatement对象，设置值<br>
     * 本方法使用的数据库类型为系统默认<br>
     * 
     * @param upsertObject
     *            包含值的UpsertObject，需与用于生成PreparedStatement的UpsertObject一致
     * @param stmt
     *            PreparedStatement类型的预编译SQL语句对象
     * @throws SQLException
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static void setUpsertPreparedStatement(UpsertObject upsertObject, PreparedStatement stmt)
        throws SQLException {
        // Reads the shared default, which must equal the dbType used to generate the statement
        // text.
        setUpsertPreparedStatement(defaultDbType, upsertObject, stmt);
    }

    /**
     * 为给定的PreparedStatement对象，设置值<br>
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     * @param upsertObject
     *            包含值的UpsertObject，需与用于生成PreparedStatement的UpsertObject一致
     * @param stmt
     *            PreparedStatement类型的预编译SQL语句对象
     * @throws SQLException
     */
    public static void setUpsertPreparedStatement(int dbType, UpsertObject upsertObject, PreparedStatement stmt)
        throws SQLException {
        // MySQL needs each column value once, in valueMap order, matching the insert list. This
        // method only binds; executing the statement is left to the caller.
        if (DB_TYPE_MYSQL == dbType) {
            PreparedStatementSetter[] setters = new PreparedStatementSetter[upsertObject.valueMap.size()];
            upsertObject.valueMap.values().toArray(setters);
            for (int i = 0; i < setters.length; i++) {
                setters[i].setValue(i + 1, stmt);
            }
        } else {
            // 如果数据库类型为Oracle, 特殊处理
            int index = 1;
            for (int i = 0; i < upsertObject.pKeys.length; i++) {
                // Key values are looked up by name, so each key must also have a value set. A
                // missing one throws RuntimeException, and any parameters already bound stay set
                // on stmt.
                PreparedStatementSetter setter = upsertObject.valueMap.get(upsertObject.pKeys[i]);
                if (setter == null) {
                    throw new RuntimeException("PreparedStatementSetter not find, pkey:" + upsertObject.pKeys[i]);
                }
                setter.setValue(index++, stmt);
            }

            String[] updateColumnNames = new String[upsertObject.updateBehaviorMap.size()];
            upsertObject.updateBehaviorMap.keySet().toArray(updateColumnNames);

            for (int i = 0; i < updateColumnNames.length; i++) {
                PreparedStatementSetter setter = upsertObject.valueMap.get(updateColumnNames[i]);
                if (setter == null) {
                    throw new RuntimeException("PreparedStatementSetter not find, Update:" + updateColumnNames[i]);
                }
                Object updateBehavior = upsertObject.updateBehaviorMap.get(updateColumnNames[i]);
                // Only Boolean behaviors have a "?" in the text, so custom-SQL entries are skipped
                // to keep the index aligned. A custom-SQL column still needs a value in valueMap,
                // because the null check above runs first.
                if (updateBehavior instanceof Boolean) {
                    setter.setValue(index++, stmt);
                }
            }

            for (int i = 0; i < upsertObject.pKeys.length; i++) {
                PreparedStatementSetter setter = upsertObject.valueMap.get(upsertObject.pKeys[i]);
                // No null check is needed here: the first key loop has already thrown for any key
                // without a value.
                setter.setValue(index++, stmt);
            }

            PreparedStatementSetter[] setters = new PreparedStatementSetter[upsertObject.valueMap.size()];
            upsertObject.valueMap.values().toArray(setters);
            for (int i = 0; i < setters.length; i++) {
                // Insert values in valueMap order, matching the column list from
                // getUpsertStatement. In the example from the statement builder, indexes 5 to 7
                // get id, name and hits.
                setters[i].setValue(index++, stmt);
            }
        }
    }

    /**
     * 为给定的PreparedStatement对象，设置值<br>
     * 本方法使用的数据库类型为系统默认<br>
     * 
     * @param upsertObject
     *            包含值的UpsertObject，需与用于生成PreparedStatement的UpsertObject一致
     * @param stmt
     *            PreparedStatement类型的预编译SQL语句对象
     * @throws SQLException
     * @see #getDefaultDbType()
     * @see #setDefaultDbType(int)
     */
    public static void setUpsertPreparedStatement(BatchUpsertObject upsertObject, PreparedStatement stmt)
        throws SQLException {
        // Reads the shared default, which must equal the dbType used to generate the statement
        // text.
        setUpsertPreparedStatement(defaultDbType, upsertObject, stmt);
    }

    /**
     * 为给定的PreparedStatement对象，设置值<br>
     * 
     * @param dbType
     *            数据库类型，可选值为常量 <br>
     *            {@link #DB_TYPE_MYSQL}, {@link #DB_TYPE_ORACLE}
     * @param upsertObject
     *            包含值的UpsertObject，需与用于生成PreparedStatement的UpsertObject一致
     * @param stmt
     *            PreparedStatement类型的预编译SQL语句对象
     * @throws SQLException
     */
    public static void setUpsertPreparedStatement(int dbType, BatchUpsertObject upsertObject, PreparedStatement stmt)
        throws SQLException {
        if (DB_TYPE_MYSQL == dbType) {
            ArrayList<PreparedStatementSetter[]> batchList = upsertObject.batchList;
            int size = batchList.size();
            // Each saved row binds positions 1..n in columnNames order and is queued with
            // stmt.addBatch; executing the batch is left to the caller.
            for (int k = 0; k < size; k++) {
                PreparedStatementSetter[] setters = batchList.get(k);
                for (int i = 0; i < setters.length; i++) {
                    setters[i].setValue(i + 1, stmt);
                }
                stmt.addBatch();
            }
        } else {
            // Key and update columns are resolved to positions in columnNames once, before the row
            // loop, so each row's setter array can be indexed directly. The search is linear, and
            // if columnNames repeats a name the first match wins.
            int[] pKeyIndexArray = new int[upsertObject.pKeys.length];
            for (int i = 0; i < pKeyIndexArray.length; i++) {
                String pKey = upsertObject.pKeys[i];
                boolean isFind = false;
                for (int j = 0; j < upsertObject.columnNames.length; j++) {
                    if (pKey.equals(upsertObject.columnNames[j])) {
                        pKeyIndexArray[i] = j;
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    // A key missing from columnNames fails here, before any row is bound or
                    // queued.
                    throw new RuntimeException("Can't find pkey index, pkey:" + pKey);
                }
            }

            String[] updateColumnNames = new String[upsertObject.updateBehaviorMap.size()];
            upsertObject.updateBehaviorMap.keySet().toArray(updateColumnNames);

            // Every update column is resolved, including custom-SQL ones that bind nothing, so in
            // this dialect each update column must also appear in columnNames.
            int[] updateIndexArray = new int[updateColumnNames.length];
            for (int i = 0; i < updateIndexArray.length; i++) {
                String columnName = updateColumnNames[i];
                boolean isFind = false;
                for (int j = 0; j < upsertObject.columnNames.length; j++) {
                    if (columnName.equals(upsertObject.columnNames[j])) {
                        updateIndexArray[i] = j;
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    throw new RuntimeException("Can't find columnName index, columnName:" + columnName);
                }
            }

            ArrayList<PreparedStatementSetter[]> batchList = upsertObject.batchList;
            int size = batchList.size();
            for (int k = 0; k < size; k++) {
                // 如果数据库类型为Oracle, 特殊处理
                PreparedStatementSetter[] setters = batchList.get(k);
                // The index restarts at 1 for each row, because each addBatch entry is a complete
                // parameter set.
                int index = 1;
    
                for (int i = 0; i < pKeyIndexArray.length; i++) {
                    // A slot that no earlier set call ever filled is still null, and setValue on
                    // it throws NullPointerException here.
                    setters[pKeyIndexArray[i]].setValue(index++, stmt);
                }
    
                for (int i = 0; i < updateColumnNames.length; i++) {
                    Object updateBehavior = upsertObject.updateBehaviorMap.get(updateColumnNames[i]);
                    if (updateBehavior instanceof Boolean) {
                        // Only Boolean behaviors bind, mirroring the "?" placement in the MERGE
                        // text.
                        setters[updateIndexArray[i]].setValue(index++, stmt);
                    }
                }
    
                for (int i = 0; i < pKeyIndexArray.length; i++) {
                    setters[pKeyIndexArray[i]].setValue(index++, stmt);
                }
    
                // Every column value, in columnNames order, for the INSERT branch.
                for (int i = 0; i < setters.length; i++) {
                    setters[i].setValue(index++, stmt);
                }
                
                stmt.addBatch();
            }
        }
    }

    /**
     * Mutable holder for one upsert row: column values keyed by name, the key columns, and
     * per-column update behaviors. The enclosing class reads its private fields directly in both
     * the generator and the binder, so the object must not change between generating the text and
     * binding values.
     */
    public static class UpsertObject {
        private String tableName;
        /**
         * Insertion-ordered so that statement columns and bound values come out in the same
         * sequence.
         */
        private LinkedHashMap<String, PreparedStatementSetter> valueMap = null;
        /**
         * Stays null until setPKeys is called, and statement generation rejects a null or empty
         * key list.
         */
        private String[] pKeys = null;
        /**
         * TRUE means overwrite with the new value, FALSE means add the new value, and a String is
         * raw SQL for the right-hand side.
         */
        private LinkedHashMap<String, Object/* Boolean or String */> updateBehaviorMap = null;

        /**
         * 初始化 UpsertObject<br>
         * 用于upsert语句中的字段数量未知的情况.
         * 
         * @param tableName
         *            表名称.
         */
        public UpsertObject(String tableName) {
            // An empty or null table name is rejected at construction, since the name goes
            // straight into the statement text.
            if (tableName == null || "".equals(tableName)) {
                throw new IllegalArgumentException("tableName is empty");
            }
            this.tableName = tableName;
            this.valueMap = new LinkedHashMap<String, PreparedStatementSetter>();
            this.updateBehaviorMap = new LinkedHashMap<String, Object>();
        }

        /**
         * 初始化 UpsertObject
         * 
         * @param tableName
         *            表名称.
         * @param expectedColumnCount
         *            upsert语句中的字段数量.
         */
        public UpsertObject(String tableName, int expectedColumnCount) {
            if (tableName == null || "".equals(tableName)) {
                throw new IllegalArgumentException("tableName is empty");
            }

            // The count is used only as the initial capacity of both maps; more columns can still
            // be added.
            if (expectedColumnCount <= 0) {
                throw new IllegalArgumentException("expectedColumnCount <= 0");
            }

            this.tableName = tableName;
            this.valueMap = new LinkedHashMap<String, PreparedStatementSetter>(expectedColumnCount);
            this.updateBehaviorMap = new LinkedHashMap<String, Object>(expectedColumnCount);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param value
         *            字符串
         */
        public void setStringValue(String columnName, String value) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            // A null value is bound as an empty string through setString, not as SQL NULL.
            if (value == null) {
                value = "";
            }

            // put replaces an earlier setter for the same column but keeps that column's original
            // position in the order.
            valueMap.put(columnName, new StringSetter(value));
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param value
         *            整数
         */
        public void setIntValue(String columnName, int value) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            valueMap.put(columnName, new IntSetter(value));
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param value
         *            长整数
         */
        public void setLongValue(String columnName, long value) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            valueMap.put(columnName, new LongSetter(value));
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param value
         *            float
         */
        public void setFloatValue(String columnName, float value) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            valueMap.put(columnName, new FloatSetter(value));
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param value
         *            double
         */
        public void setDoubleValue(String columnName, double value) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            valueMap.put(columnName, new DoubleSetter(value));
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param timestamp
         *            长整数表示的时间戳，如 Calendar.getInstance().getTimeInMillis()
         */
        public void setTimestampValue(String columnName, long timestamp) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            // Stores epoch milliseconds; conversion to java.sql.Timestamp happens only at bind
            // time.
            valueMap.put(columnName, new TimestampSetter(timestamp));
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param calendar
         *            日历
         */
        public void setTimestampValue(String columnName, Calendar calendar) {
            // A null calendar throws NullPointerException here, before any column check.
            setTimestampValue(columnName, calendar.getTimeInMillis());
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 该方法以字符流方式设置值，用于超长字符串<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            字段名
         * @param value
         *            长字符串
         */
        public void setCharacterStreamValue(String columnName, String value) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            if (value == null) {
                value = "";
            }

            // The whole string is kept in memory; only the binding goes through a character
            // stream.
            valueMap.put(columnName, new StringReaderSetter(value));
        }

        /**
         * 设置 pKeys 属性，upsert语句中所使用的主键<br>
         * <p>
         * Oracle 数据库Upsert 所使用的语句为 “merge into” 语句， 该语句结构决定了需要设置pKeys 属性 <br>
         * <p>
         * 如果需要重复调用该方法，则后一次设置会覆盖前一次
         * 
         * @param pKeys
         *            主键数组
         */
        public void setPKeys(String... pKeys) {
            if (pKeys == null || pKeys.length == 0) {
                throw new IllegalArgumentException("pKeys is empty");
            }

            // The array is kept by reference, not copied. Each key also needs a value set, or the
            // MERGE binder throws.
            this.pKeys = pKeys;
        }

        /**
         * 不累加更新字段的值, 使用新值更新<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            使用新值更新的字段名称
         */
        public void setNewValueUpdateBehavior(String columnName) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            // Appends the column to the update list; re-setting it changes the behavior but keeps
            // its position.
            updateBehaviorMap.put(columnName, Boolean.TRUE);
        }

        /**
         * 累加更新字段的值<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            使用累加方式更新的字段名称
         */
        public void setAccumulateValueUpdateBehavior(String columnName) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            // Under MySQL this emits "col = col + values(col)"; under MERGE it emits "T1.col =
            // T1.col + ?".
            updateBehaviorMap.put(columnName, Boolean.FALSE);
        }

        /**
         * 使用自定义SQL语句更新字段的值<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            使用SQL更新的字段名称
         * @param sql
         *            自定义SQL语句，如 value + 1
         */
        public void setCustomUpdateBehavior(String columnName, String sql) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            if (sql == null || "".equals(sql)) {
                throw new IllegalArgumentException("Custom SQL is empty");
            }

            // The SQL text is placed verbatim after "col = " in both dialects and binds no
            // parameter; "value + 1" gives "col = value + 1".
            updateBehaviorMap.put(columnName, sql);
        }
    }

    /**
     * Holds many rows that share one column list. setters is the working row, filled by 1-based
     * index, and addBatch snapshots it into batchList. Table, columns, keys and update behaviors
     * are fixed per object and feed getUpsertStatement, while batchList feeds the batch binder.
     */
    public static class BatchUpsertObject {
        private String tableName;
        private ArrayList<PreparedStatementSetter[]> batchList = null;
        private String[] columnNames = null;
        private String[] pKeys = null;
        private LinkedHashMap<String, Object/* Boolean or String */> updateBehaviorMap = null;
        /**
         * Working row with one slot per column, all null at first. Slots keep their values across
         * addBatch calls, so a column that isn't reassigned carries the previous row's value into
         * the next snapshot.
         */
        private PreparedStatementSetter[] setters = null;

        public BatchUpsertObject(String tableName, String[] columnNames, String[] pKeys) {
            if (tableName == null || "".equals(tableName)) {
                throw new IllegalArgumentException("tableName is empty");
            }
            
            if (columnNames == null || columnNames.length == 0) {
                throw new IllegalArgumentException("columnNames is empty");
            }

            if (pKeys == null || pKeys.length == 0) {
                throw new IllegalArgumentException("pKeys is empty");
            }

            this.tableName = tableName;
            // Both arrays are kept by reference. Their length and order fix the slot layout of
            // every saved row.
            this.columnNames = columnNames;
            this.pKeys = pKeys;
            this.batchList = new ArrayList<PreparedStatementSetter[]>();
            this.updateBehaviorMap = new LinkedHashMap<String, Object>();

            // Sized to the column list, so valid indexes for the set methods run from 1 to
            // columnNames.length.
            setters = new PreparedStatementSetter[columnNames.length];
        }

        /**
         * 保存当前设置的 SQL 值的副本到当前批次<br>
         */
        public void addBatch() {
            // Shallow copy: later set calls replace slots in the live array without touching saved
            // rows. Snapshots may share setter objects, and no setter exposes a way to change its
            // value after construction.
            PreparedStatementSetter[] cloneSetters = new PreparedStatementSetter[setters.length];
            System.arraycopy(setters, 0, cloneSetters, 0, setters.length);
            batchList.add(cloneSetters);
        }

        /**
         * 清除当前批次中所有SQL语句<br>
         */
        public void clearBatch() {
            // Drops saved rows but leaves the working row's values in place for the next addBatch.
            batchList.clear();
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param value
         *            字符串
         */
        public void setStringValue(int index, String value) {
            if (value == null) {
                value = "";
            }
            // index is 1-based like JDBC, so index 1 fills the slot for columnNames[0]. Zero or
            // anything above columnNames.length throws ArrayIndexOutOfBoundsException. A null
            // value is bound as an empty string.
            setters[index - 1] = new StringSetter(value);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param value
         *            整数
         */
        public void setIntValue(int index, int value) {
            setters[index - 1] = new IntSetter(value);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param value
         *            长整数
         */
        public void setLongValue(int index, long value) {
            setters[index - 1] = new LongSetter(value);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param value
         *            float
         */
        public void setFloatValue(int index, float value) {
            setters[index - 1] = new FloatSetter(value);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param value
         *            double
         */
        public void setDoubleValue(int index, double value) {
            setters[index - 1] = new DoubleSetter(value);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param timestamp
         *            长整数表示的时间戳，如 Calendar.getInstance().getTimeInMillis()
         */
        public void setTimestampValue(int index, long timestamp) {
            // Epoch milliseconds, converted to java.sql.Timestamp only when the row is bound.
            setters[index - 1] = new TimestampSetter(timestamp);
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param calendar
         *            日历
         */
        public void setTimestampValue(int index, Calendar calendar) {
            // A null calendar throws NullPointerException here.
            setTimestampValue(index, calendar.getTimeInMillis());
        }

        /**
         * 设置 COLUMN_NAME = value<br>
         * 该方法以字符流方式设置值，用于超长字符串<br>
         * 
         * @param index
         *            字段列表的序号， 从 1 开始
         * @param value
         *            长字符串
         */
        public void setCharacterStreamValue(int index, String value) {
            if (value == null) {
                value = "";
            }

            // A null value becomes an empty string, so the stream setter always has text to read.
            setters[index - 1] = new StringReaderSetter(value);
        }

        /**
         * 不累加更新字段的值, 使用新值更新<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            使用新值更新的字段名称
         */
        public void setNewValueUpdateBehavior(String columnName) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            // Behavior keys are column names; the MERGE binder resolves each one to a position in
            // columnNames and throws if it isn't there.
            updateBehaviorMap.put(columnName, Boolean.TRUE);
        }

        /**
         * 累加更新字段的值<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            使用累加方式更新的字段名称
         */
        public void setAccumulateValueUpdateBehavior(String columnName) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            updateBehaviorMap.put(columnName, Boolean.FALSE);
        }

        /**
         * 使用自定义SQL语句更新字段的值<br>
         * <p>
         * 如果同一个columnName，被设置多次，则最后被设置值的生效
         * 
         * @param columnName
         *            使用SQL更新的字段名称
         * @param sql
         *            自定义SQL语句，如 value + 1
         */
        public void setCustomUpdateBehavior(String columnName, String sql) {
            if (columnName == null || "".equals(columnName)) {
                throw new IllegalArgumentException("columnName is empty");
            }

            if (sql == null || "".equals(sql)) {
                throw new IllegalArgumentException("Custom SQL is empty");
            }

            // Stored verbatim for the update clause; it consumes no parameter, but the column must
            // still be listed in columnNames for the MERGE binder.
            updateBehaviorMap.put(columnName, sql);
        }
    }

    /**
     * Deferred binding: each implementation captures one typed value and writes it when it is
     * given a parameter index, so the same setter can be bound at several positions.
     */
    private interface PreparedStatementSetter {
        void setValue(int index, PreparedStatement stmt) throws SQLException;
    }

    private static class StringSetter implements PreparedStatementSetter {
        private String value;

        public StringSetter(String value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // Binds with setString; the holders have already turned null into an empty string.
            stmt.setString(index, value);
        }
    }

    private static class IntSetter implements PreparedStatementSetter {
        private int value;

        public IntSetter(int value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // Binds the captured int with setInt.
            stmt.setInt(index, value);
        }
    }

    private static class LongSetter implements PreparedStatementSetter {
        private long value;

        public LongSetter(long value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // Binds the captured long with setLong.
            stmt.setLong(index, value);
        }
    }

    private static class FloatSetter implements PreparedStatementSetter {
        private float value;

        public FloatSetter(float value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // Binds the captured float with setFloat.
            stmt.setFloat(index, value);
        }
    }

    private static class DoubleSetter implements PreparedStatementSetter {
        private double value;

        public DoubleSetter(double value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // Binds the captured double with setDouble.
            stmt.setDouble(index, value);
        }
    }

    private static class StringReaderSetter implements PreparedStatementSetter {
        private String value;

        public StringReaderSetter(String value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // A fresh reader is created on each call, so binding the same setter more than once,
            // as the MERGE form does, starts from the first character each time. The length passed
            // is the string's char count.
            StringReader reader = new StringReader(value);
            stmt.setCharacterStream(index, reader, value.length());
        }
    }

    private static class TimestampSetter implements PreparedStatementSetter {
        private long value;

        public TimestampSetter(long value) {
            this.value = value;
        }

        @Override
        public void setValue(int index, PreparedStatement stmt) throws SQLException {
            // Epoch milliseconds become a java.sql.Timestamp at bind time; the value itself was
            // fixed when the setter was created.
            stmt.setTimestamp(index, new Timestamp(value));
        }
    }
}
