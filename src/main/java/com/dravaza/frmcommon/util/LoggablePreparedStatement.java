/*
 * Wraps a JDBC PreparedStatement so that the SQL can be printed with its bound values filled in.
 * Every JDBC call is forwarded to the wrapped statement. Each parameter setter also records a
 * string form of its value in parmList, at offset plus the 1-based index. addBatch moves offset
 * past the current parameter set and opens a new set of null slots. toString and
 * toSimpleBatchString then rebuild the SQL text from initSql and those recorded sets. Once
 * addBatch(String) is called, the SQL strings passed to it are listed instead.
 */
package com.dravaza.frmcommon.util;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

public class LoggablePreparedStatement extends NotNullPreparedStatement implements PreparedStatement {
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
    /**
     * The statement every call is forwarded to; close() sets it to null, so any later call on this
     * wrapper throws NullPointerException.
     */
    private PreparedStatement stmt;
    /**
     * Index in parmList where the current parameter set starts; it is 0 until addBatch and is
     * reset by clearBatch.
     */
    private int offset;
    /**
     * Created on the first addBatch(String) and set back to null by clearBatch.
     */
    private ArrayList<String> batchSqlList = null;
    /**
     * Holds initParameterCount slots per parameter set, laid out one set after another; null means
     * bound to SQL NULL or not bound yet.
     */
    private ArrayList<String> parmList = new ArrayList<String>();
    private String initSql;
    private int initParameterCount;
    /**
     * Static, so the setting is shared by every instance in the JVM, not by one statement.
     */
    private static boolean allowEmptyString = false;
    /**
     * Turns false on the first addBatch(String), which switches toString from substituted SQL to
     * the list of raw batch SQL.
     */
    private boolean batchSameSql = true;
    private boolean isBatch = false;

    public LoggablePreparedStatement(PreparedStatement stmt, String sql) throws SQLException {
	super(stmt);
	this.stmt = stmt;
	offset = 0;
	this.initSql = sql;
	// Sizing parmList from the '?' count lets the setters use set() directly without growing the
	// list.
	this.initParameterCount = getParameterCount(sql);
	for (int i = 0; i < initParameterCount; i++) {
	    parmList.add(null);
	}
    }

    /**
     * Affects setString on all instances from this point on, including statements already created.
     */
    public static void setAllowEmptyString(boolean allow) {
	allowEmptyString = allow;
    }

    public static boolean isAllowEmptyString() {
	return allowEmptyString;
    }

    public int getFetchDirection() throws SQLException {
	return stmt.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
	return stmt.getFetchSize();
    }

    public int getMaxFieldSize() throws SQLException {
	return stmt.getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException {
	return stmt.getMaxRows();
    }

    public int getQueryTimeout() throws SQLException {
	return stmt.getQueryTimeout();
    }

    public int getResultSetConcurrency() throws SQLException {
	return stmt.getResultSetConcurrency();
    }

    public int getResultSetHoldability() throws SQLException {
	return stmt.getResultSetHoldability();
    }

    public int getResultSetType() throws SQLException {
	return stmt.getResultSetType();
    }

    public int getUpdateCount() throws SQLException {
	return stmt.getUpdateCount();
    }

    public void cancel() throws SQLException {
	stmt.cancel();
    }

    /**
     * Returns the logging state to what the constructor leaves: one empty set at offset 0 and no
     * batch SQL.
     */
    public void clearBatch() throws SQLException {
	stmt.clearBatch();
	this.isBatch = false;
	this.offset = 0;
	if (this.batchSqlList != null)
	    this.batchSqlList.clear();
	this.batchSqlList = null;
	this.parmList.clear();
	// keep one slot per placeholder for the next parameter set
	for (int i = 0; i < initParameterCount; i++) {
	    parmList.add(null);
	}
	this.batchSameSql = true;
    }

    public void clearWarnings() throws SQLException {
	stmt.clearWarnings();
    }

    public void close() throws SQLException {
	stmt.close();
	stmt = null;
    }

    public boolean getMoreResults() throws SQLException {
	return stmt.getMoreResults();
    }

    /**
     * Recorded parameters are not cleared here, so toString still shows the executed batch until
     * clearBatch is called.
     */
    public int[] executeBatch() throws SQLException {
	return stmt.executeBatch();
    }

    public void setFetchDirection(int direction) throws SQLException {
	stmt.setFetchDirection(direction);
    }

    public void setFetchSize(int rows) throws SQLException {
	stmt.setFetchSize(rows);
    }

    public void setMaxFieldSize(int max) throws SQLException {
	stmt.setMaxFieldSize(max);
    }

    public void setMaxRows(int max) throws SQLException {
	stmt.setMaxRows(max);
    }

    public void setQueryTimeout(int seconds) throws SQLException {
	stmt.setQueryTimeout(seconds);
    }

    public boolean getMoreResults(int current) throws SQLException {
	return stmt.getMoreResults(current);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
	stmt.setEscapeProcessing(enable);
    }

    /**
     * The SQL-taking execute methods run the given text directly and record nothing, so toString
     * keeps showing initSql and its parameters.
     */
    public int executeUpdate(String sql) throws SQLException {
	return stmt.executeUpdate(sql);
    }

    public void setCursorName(String name) throws SQLException {
	stmt.setCursorName(name);
    }

    public boolean execute(String sql) throws SQLException {
	return stmt.execute(sql);
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
	return stmt.executeUpdate(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
	return stmt.execute(sql, autoGeneratedKeys);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
	return stmt.executeUpdate(sql, columnIndexes);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
	return stmt.execute(sql, columnIndexes);
    }

    public Connection getConnection() throws SQLException {
	return stmt.getConnection();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
	return stmt.getGeneratedKeys();
    }

    public ResultSet getResultSet() throws SQLException {
	return stmt.getResultSet();
    }

    public SQLWarning getWarnings() throws SQLException {
	return stmt.getWarnings();
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
	return stmt.executeUpdate(sql, columnNames);
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
	return stmt.execute(sql, columnNames);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
	return stmt.executeQuery(sql);
    }

    public int executeUpdate() throws SQLException {
	return stmt.executeUpdate();
    }

    /**
     * Moves offset to the end and appends a fresh set of null slots, so later setters fill the
     * next batch entry. For example, with two placeholders, parmList [5, a] becomes [5, a, null,
     * null] and offset becomes 2.
     */
    public void addBatch() throws SQLException {
	stmt.addBatch();
	this.isBatch = true;
	this.offset = parmList.size();
	for (int i = 0; i < initParameterCount; i++) {
	    parmList.add(null);
	}
    }

    /**
     * Appends no parameter slots, unlike addBatch(); only the raw SQL is kept for printing.
     */
    public void addBatch(String sql) throws SQLException {
	stmt.addBatch(sql);
	this.isBatch = true;
	this.batchSameSql = false;
	this.offset = parmList.size();
	if (batchSqlList == null)
	    batchSqlList = new ArrayList<String>();
	batchSqlList.add(sql);
    }

    /**
     * Nulls only the slots from offset onward, so parameter sets already added to the batch stay
     * available for logging.
     */
    public void clearParameters() throws SQLException {
	stmt.clearParameters();
	for (int i = offset; i < parmList.size(); i++) {
	    parmList.set(i, null);
	}
    }

    public boolean execute() throws SQLException {
	return stmt.execute();
    }

    /**
     * JDBC indexes are 1-based, so slot = offset + index - 1; for example, offset 2 and index 1
     * write slot 2.
     */
    public void setByte(int index, byte x) throws SQLException {
	stmt.setByte(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    public void setDouble(int index, double x) throws SQLException {
	stmt.setDouble(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    public void setFloat(int index, float x) throws SQLException {
	stmt.setFloat(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    public void setInt(int index, int x) throws SQLException {
	stmt.setInt(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    /**
     * Recorded as null, which prints as the word null, whereas a null passed to setObject or
     * setDate prints as an empty string.
     */
    public void setNull(int index, int sqlType) throws SQLException {
	stmt.setNull(index, sqlType);
	parmList.set(offset + index - 1, null);
    }

    public void setLong(int index, long x) throws SQLException {
	stmt.setLong(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    public void setShort(int index, short x) throws SQLException {
	stmt.setShort(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    public void setBoolean(int index, boolean x) throws SQLException {
	stmt.setBoolean(index, x);
	parmList.set(offset + index - 1, String.valueOf(x));
    }

    public void setBytes(int index, byte[] x) throws SQLException {
	stmt.setBytes(index, x);
	// The bytes are decoded with the platform default charset just for display, and a null array
	// is recorded as an empty string.
	parmList.set(offset + index - 1, x == null ? "" : new String(x));
    }

    public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
	stmt.setAsciiStream(index, x, length);
	// For streams and LOB types only a type label is recorded, because reading the content here
	// would consume it before the driver does.
	parmList.set(offset + index - 1, "AsciiStream");
    }

    public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
	stmt.setBinaryStream(index, x, length);
	parmList.set(offset + index - 1, "BinaryStream");
    }

    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
	stmt.setCharacterStream(index, reader, length);
	parmList.set(offset + index - 1, "CharacterStream");
    }

    public void setObject(int index, Object x) throws SQLException {
	stmt.setObject(index, x);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setObject(int index, Object x, int targetSqlType) throws SQLException {
	stmt.setObject(index, x, targetSqlType);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
	stmt.setObject(index, x, targetSqlType, scale);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setNull(int index, int sqlType, String typeName) throws SQLException {
	stmt.setNull(index, sqlType, typeName);
	parmList.set(offset + index - 1, null);
    }

    /**
     * With allowEmptyString false, both null and "" are sent to the database as a single space;
     * with it true, both are sent as "". The same replaced value is what gets logged.
     */
    public void setString(int index, String x) throws SQLException {
	if (x == null || "".equals(x)) {
	    if (allowEmptyString) {
		x = "";
	    } else {
		x = " ";
	    }
	}
	stmt.setString(index, x);
	parmList.set(offset + index - 1, x);
    }

    public void setBigDecimal(int index, BigDecimal x) throws SQLException {
	stmt.setBigDecimal(index, x);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setURL(int index, URL x) throws SQLException {
	stmt.setURL(index, x);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setArray(int index, Array x) throws SQLException {
	stmt.setArray(index, x);
	parmList.set(offset + index - 1, "Array");
    }

    public void setBlob(int index, Blob x) throws SQLException {
	stmt.setBlob(index, x);
	parmList.set(offset + index - 1, "Blob");
    }

    public void setClob(int index, Clob x) throws SQLException {
	stmt.setClob(index, x);
	parmList.set(offset + index - 1, "Clob");
    }

    public void setDate(int index, Date x) throws SQLException {
	stmt.setDate(index, x);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
	return stmt.getParameterMetaData();
    }

    public void setRef(int index, Ref x) throws SQLException {
	stmt.setRef(index, x);
	parmList.set(offset + index - 1, "Ref");
    }

    public ResultSet executeQuery() throws SQLException {
	return stmt.executeQuery();
    }

    public ResultSetMetaData getMetaData() throws SQLException {
	return stmt.getMetaData();
    }

    public void setTime(int index, Time x) throws SQLException {
	stmt.setTime(index, x);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setTimestamp(int index, Timestamp x) throws SQLException {
	stmt.setTimestamp(index, x);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setDate(int index, Date x, Calendar cal) throws SQLException {
	stmt.setDate(index, x, cal);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);

    }

    public void setTime(int index, Time x, Calendar cal) throws SQLException {
	stmt.setTime(index, x, cal);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
	stmt.setTimestamp(index, x, cal);
	String value = "";
	if (x != null)
	    value = x.toString();
	parmList.set(offset + index - 1, value);
    }

    public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
	stmt.setUnicodeStream(index, x, length);
	parmList.set(offset + index - 1, "UnicodeStream");
    }

    /**
     * Counts every '?' character in the text; this count fixes the set size for the life of the
     * object.
     */
    private int getParameterCount(String sql) {
	int count = 0;
	for (int i = 0; i < sql.length(); i++) {
	    if ('?' == sql.charAt(i)) {
		count++;
	    }
	}
	return count;
    }

    /**
     * Prints the SQL once, then one "Parameters : [...]" line per batch entry, when every entry
     * shares initSql. In any other case it falls back to toString.
     */
    public String toSimpleBatchString() {
	if (isBatch && batchSameSql) {
	    // The set opened by the last addBatch() stays all-null unless values were set after it.
	    // Such a set is left out of the print, and stays in parmList for later values.
	    boolean allnull = true;
	    for (int i = 0; i < initParameterCount; i++) {
		if (parmList.get(parmList.size() - i - 1) != null) {
		    allnull = false;
		    break;
		}
	    }
	    // Assumes at least one '?' in the SQL; with none, this division throws
	    // ArithmeticException. Example: with 2 placeholders and parmList of size 6 whose last two
	    // slots are null, this gives 3 - 1 = 2 printed sets.
	    int batchCount = parmList.size() / initParameterCount;
	    if (allnull) {
		batchCount--;
	    }
	    // Only an initial capacity; the builder grows as needed.
	    StringBuilder output = new StringBuilder((initSql.length() + parmList.size()));
	    output.append("SQL : ").append(initSql);
	    for (int i = 0; i < batchCount; i++) {
		output.append(StringUtil.LINE_SEPARATOR);
		output.append("Parameters : [");
		for (int j = 0; j < initParameterCount; j++) {
		    String value = parmList.get((initParameterCount * i) + j);
		    if (value == null)
			value = "null";
		    if (j > 0)
			output.append(" , ");
		    output.append(value);
		}
		output.append("]");
	    }
	    return output.toString();
	} else {
	    return toString();
	}
    }

    /**
     * Interleaves the pieces of initSql between '?' marks with the values of one parameter set
     * starting at offset; the sql argument only sizes the builder.
     */
    private String getReplaceParametersResult(String sql, ArrayList<String> parmList, int offset) {
	StringBuilder output = new StringBuilder(sql.length());
	// split drops trailing empty strings, so SQL ending in '?' yields exactly initParameterCount
	// pieces and no tail.
	String[] splits = initSql.split("\\?");
	for (int i = 0; i < initParameterCount; i++) {
	    output.append(splits[i]);
	    String value = parmList.get(offset + i);
	    if (value == null)
		value = "null";
	    output.append(value);
	}
	// Appends the text after the last '?' when there is any, for example the closing ")" of
	// "VALUES (?, ?)".
	if (splits.length > initParameterCount) {
	    output.append(splits[initParameterCount]);
	}
	return output.toString();
    }

    /**
     * Produces the SQL with values substituted in one of three ways. With no batch, it prints a
     * single statement. With a same-SQL batch, it prints one line per parameter set. Otherwise it
     * lists the raw SQL strings given to addBatch(String).
     */
    public String toString() {
	if (isBatch) {
	    if (batchSameSql) {
		boolean allnull = true;
		for (int i = 0; i < initParameterCount; i++) {
		    if (parmList.get(parmList.size() - i - 1) != null) {
			allnull = false;
			break;
		    }
		}
		// Example: for "INSERT INTO t VALUES (?, ?)" with sets [5, a] and an empty set, this
		// yields 1 line, "INSERT INTO t VALUES (5, a)".
		int batchCount = parmList.size() / initParameterCount;
		if (allnull) {
		    // the empty set stays in parmList for the values bound after this call
		    batchCount--;
		}
		StringBuilder output = new StringBuilder(batchCount * initSql.length());
		String[] splits = initSql.split("\\?");
		int offset = 0;
		for (int i = 0; i < batchCount; i++) {
		    if (i > 0)
			output.append(StringUtil.LINE_SEPARATOR);
		    for (int j = 0; j < initParameterCount; j++) {
			output.append(splits[j]);
			String value = parmList.get(offset++);
			if (value == null)
			    value = "null";
			output.append(value);
		    }
		    if (splits.length > initParameterCount) {
			output.append(splits[initParameterCount]);
		    }
		}
		return output.toString();
	    } else {
		// In this mode parameters bound with setters are not shown; only the SQL strings passed to
		// addBatch(String) appear, one per line.
		if (batchSqlList != null && batchSqlList.size() > 0) {
		    StringBuilder output = new StringBuilder();
		    for (int i = 0; i < batchSqlList.size(); i++) {
			if (i > 0) {
			    output.append(StringUtil.LINE_SEPARATOR);
			}
			output.append(batchSqlList.get(i));
		    }
		    return output.toString();
		} else {
		    return "";
		}
	    }
	} else {
	    return getReplaceParametersResult(initSql, parmList, 0);
	}
    }

}
