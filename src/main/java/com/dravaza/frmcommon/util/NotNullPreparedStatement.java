/*
 * Decorates a driver PreparedStatement so that text bound through setString never reaches the
 * driver as null or empty, while every other JDBC call goes straight to the wrapped statement in
 * stmt. A caller builds it around an already prepared statement, binds parameters and executes
 * through it, then closes it, which closes the wrapped statement too. Only setString substitutes,
 * and the text it uses depends on the static switch
 * LoggablePreparedStatement.isAllowEmptyString(). Apart from the wrapped reference no state is
 * kept, so results, warnings, settings and batch contents are all those of the wrapped statement.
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
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Wraps a PreparedStatement and forwards every call to it. A null or empty string is never bound
 * as-is: setString binds "" or " " instead, as LoggablePreparedStatement.isAllowEmptyString()
 * says.
 */
public class NotNullPreparedStatement implements PreparedStatement {
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
    /**
     * The wrapped driver statement, set once by the constructor; every method below acts on it, so
     * a null here surfaces as a NullPointerException on the first call rather than at
     * construction.
     */
    private PreparedStatement stmt;

    /**
     * Takes a statement that is already prepared; its SQL and parameter count are used as they
     * are, and close() on this wrapper later closes it.
     */
    public NotNullPreparedStatement(PreparedStatement stmt) {
	this.stmt = stmt;
    }

    /**
     * Runs whatever the wrapped statement holds; strings bound through setString were already
     * replaced when bound, so nothing more is done here.
     */
    public boolean execute() throws SQLException {
	return stmt.execute();
    }

    /**
     * Primitive setters pass straight through: they cannot carry null, so there is nothing to
     * substitute.
     */
    public void setBoolean(int index, boolean x) throws SQLException {
	stmt.setBoolean(index, x);
    }

    public void setByte(int index, byte x) throws SQLException {
	stmt.setByte(index, x);
    }

    public void setShort(int index, short x) throws SQLException {
	stmt.setShort(index, x);
    }

    public void setInt(int index, int x) throws SQLException {
	stmt.setInt(index, x);
    }

    public void setLong(int index, long x) throws SQLException {
	stmt.setLong(index, x);
    }

    public void setFloat(int index, float x) throws SQLException {
	stmt.setFloat(index, x);
    }

    public void setDouble(int index, double x) throws SQLException {
	stmt.setDouble(index, x);
    }

    public void setURL(int index, URL x) throws SQLException {
	stmt.setURL(index, x);
    }

    public void setArray(int index, Array x) throws SQLException {
	stmt.setArray(index, x);
    }

    /**
     * Date, time and timestamp setters, with or without a Calendar, forward unchanged, and a null
     * value goes to the driver as given.
     */
    public void setTime(int index, Time x) throws SQLException {
	stmt.setTime(index, x);
    }

    public void setTime(int index, Time x, Calendar cal) throws SQLException {
	stmt.setTime(index, x, cal);
    }

    public void setDate(int index, Date x, Calendar cal) throws SQLException {
	stmt.setDate(index, x, cal);
    }

    public void setDate(int index, Date x) throws SQLException {
	stmt.setDate(index, x);
    }

    /**
     * setObject does not go through setString: a null or empty String given here reaches the
     * driver unchanged, so callers who need the substitution must bind text with setString.
     */
    public void setObject(int index, Object x) throws SQLException {
	stmt.setObject(index, x);
    }

    public void setObject(int index, Object x, int targetSqlType) throws SQLException {
	stmt.setObject(index, x, targetSqlType);
    }

    public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
	stmt.setObject(index, x, targetSqlType, scale);
    }

    /**
     * Explicit SQL NULL is still possible through setNull, which forwards unchanged; only
     * setString is guarded.
     */
    public void setNull(int index, int sqlType, String typeName) throws SQLException {
	stmt.setNull(index, sqlType, typeName);
    }

    public void setNull(int index, int sqlType) throws SQLException {
	stmt.setNull(index, sqlType);
    }

    /**
     * The ResultSet comes back exactly as the wrapped statement returns it; no wrapper is put
     * around it.
     */
    public ResultSet executeQuery() throws SQLException {
	return stmt.executeQuery();
    }

    public int executeUpdate() throws SQLException {
	return stmt.executeUpdate();
    }

    public void setBigDecimal(int index, BigDecimal x) throws SQLException {
	stmt.setBigDecimal(index, x);
    }

    /**
     * Both null and "" are replaced before binding, so this method never hands null to the driver.
     * Text that is blank but not empty, such as two spaces, is left alone. Example: with
     * isAllowEmptyString() false, setString(2, null) binds a single space; with it true the same
     * call binds "".
     */
    public void setString(int index, String x) throws SQLException {
	if (x == null || "".equals(x)) {
	    // The switch is asked on every call, not cached, so the answer in force at bind time
	    // decides which text is used.
	    x = LoggablePreparedStatement.isAllowEmptyString() ? "" : " ";
	}
	stmt.setString(index, x);
    }

    public void setBytes(int index, byte[] x) throws SQLException {
	stmt.setBytes(index, x);
    }

    public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
	stmt.setTimestamp(index, x, cal);
    }

    public void setTimestamp(int index, Timestamp x) throws SQLException {
	stmt.setTimestamp(index, x);
    }

    /**
     * Stream and reader setters forward the stream object as given; a null or empty stream is not
     * replaced.
     */
    public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
	stmt.setAsciiStream(index, x, length);
    }

    public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
	stmt.setAsciiStream(index, x, length);
    }

    public void setAsciiStream(int index, InputStream x) throws SQLException {
	stmt.setAsciiStream(index, x);
    }

    public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
	stmt.setUnicodeStream(index, x, length);
    }

    public void setBinaryStream(int index, InputStream x) throws SQLException {
	stmt.setBinaryStream(index, x);
    }

    public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
	stmt.setBinaryStream(index, x, length);
    }

    public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
	stmt.setBinaryStream(index, x, length);
    }

    /**
     * Clears the wrapped statement's parameters; the wrapper keeps no bound values of its own, so
     * nothing else needs resetting.
     */
    public void clearParameters() throws SQLException {
	stmt.clearParameters();
    }

    /**
     * Adds the current parameter set, substituted strings included, to the wrapped statement's
     * batch, which executeBatch further down runs.
     */
    public void addBatch() throws SQLException {
	stmt.addBatch();
    }

    public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
	stmt.setCharacterStream(index, reader, length);
    }

    public void setCharacterStream(int index, Reader reader) throws SQLException {
	stmt.setCharacterStream(index, reader);
    }

    public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
	stmt.setCharacterStream(index, reader, length);
    }

    public void setRef(int index, Ref x) throws SQLException {
	stmt.setRef(index, x);
    }

    public void setBlob(int index, Blob x) throws SQLException {
	stmt.setBlob(index, x);
    }

    public void setBlob(int index, InputStream x, long length) throws SQLException {
	stmt.setBlob(index, x, length);
    }

    public void setBlob(int index, InputStream x) throws SQLException {
	stmt.setBlob(index, x);
    }

    public void setClob(int index, Clob x) throws SQLException {
	stmt.setClob(index, x);
    }

    public void setClob(int index, Reader reader, long length) throws SQLException {
	stmt.setClob(index, reader, length);
    }

    public void setClob(int index, Reader reader) throws SQLException {
	stmt.setClob(index, reader);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
	return stmt.getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
	return stmt.getParameterMetaData();
    }

    public void setRowId(int index, RowId x) throws SQLException {
	stmt.setRowId(index, x);
    }

    /**
     * setNString forwards as it is, so null or empty national strings are bound without the
     * setString substitution.
     */
    public void setNString(int index, String x) throws SQLException {
	stmt.setNString(index, x);
    }

    public void setNCharacterStream(int index, Reader reader) throws SQLException {
	stmt.setNCharacterStream(index, reader);
    }

    public void setNCharacterStream(int index, Reader reader, long length) throws SQLException {
	stmt.setNCharacterStream(index, reader, length);
    }

    public void setNClob(int index, Reader reader, long length) throws SQLException {
	stmt.setNClob(index, reader, length);
    }

    public void setNClob(int index, Reader reader) throws SQLException {
	stmt.setNClob(index, reader);
    }

    public void setNClob(int index, NClob x) throws SQLException {
	stmt.setNClob(index, x);
    }

    public void setSQLXML(int index, SQLXML x) throws SQLException {
	stmt.setSQLXML(index, x);
    }

    /**
     * The execute methods that take SQL text never see bound parameters, so no substitution
     * applies to them.
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException {
	return stmt.execute(sql, columnNames);
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
	return stmt.execute(sql, autoGeneratedKeys);
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
	return stmt.execute(sql, columnIndexes);
    }

    public boolean execute(String sql) throws SQLException {
	return stmt.execute(sql);
    }

    /**
     * Closes the wrapped statement itself; after this every forwarded call meets a closed
     * statement.
     */
    public void close() throws SQLException {
	stmt.close();
    }

    public void cancel() throws SQLException {
	stmt.cancel();
    }

    public void setCursorName(String name) throws SQLException {
	stmt.setCursorName(name);
    }

    public void setFetchDirection(int direction) throws SQLException {
	stmt.setFetchDirection(direction);
    }

    public boolean getMoreResults(int current) throws SQLException {
	return stmt.getMoreResults(current);
    }

    public boolean getMoreResults() throws SQLException {
	return stmt.getMoreResults();
    }

    /**
     * Settings such as timeout, fetch size and row limits live only on the wrapped statement, and
     * the getters read them back from there.
     */
    public void setQueryTimeout(int seconds) throws SQLException {
	stmt.setQueryTimeout(seconds);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
	return stmt.executeQuery(sql);
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
	return stmt.executeUpdate(sql, columnIndexes);
    }

    public int executeUpdate(String sql) throws SQLException {
	return stmt.executeUpdate(sql);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
	return stmt.executeUpdate(sql, columnNames);
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
	return stmt.executeUpdate(sql, autoGeneratedKeys);
    }

    public void addBatch(String sql) throws SQLException {
	stmt.addBatch(sql);
    }

    public int getMaxFieldSize() throws SQLException {
	return stmt.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException {
	stmt.setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException {
	return stmt.getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException {
	stmt.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
	stmt.setEscapeProcessing(enable);
    }

    public int getQueryTimeout() throws SQLException {
	return stmt.getQueryTimeout();
    }

    public SQLWarning getWarnings() throws SQLException {
	return stmt.getWarnings();
    }

    public void clearWarnings() throws SQLException {
	stmt.clearWarnings();
    }

    public ResultSet getResultSet() throws SQLException {
	return stmt.getResultSet();
    }

    public int getUpdateCount() throws SQLException {
	return stmt.getUpdateCount();
    }

    public int getFetchDirection() throws SQLException {
	return stmt.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException {
	stmt.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException {
	return stmt.getFetchSize();
    }

    public int getResultSetConcurrency() throws SQLException {
	return stmt.getResultSetConcurrency();
    }

    public int getResultSetType() throws SQLException {
	return stmt.getResultSetType();
    }

    public void clearBatch() throws SQLException {
	stmt.clearBatch();
    }

    /**
     * Returns the update counts of the wrapped statement, one per parameter set added through
     * addBatch.
     */
    public int[] executeBatch() throws SQLException {
	return stmt.executeBatch();
    }

    /**
     * Hands out the wrapped statement's connection; the wrapper does not track connections.
     */
    public Connection getConnection() throws SQLException {
	return stmt.getConnection();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
	return stmt.getGeneratedKeys();
    }

    public int getResultSetHoldability() throws SQLException {
	return stmt.getResultSetHoldability();
    }

    public boolean isClosed() throws SQLException {
	return stmt.isClosed();
    }

    public void setPoolable(boolean enable) throws SQLException {
	stmt.setPoolable(enable);
    }

    public boolean isPoolable() throws SQLException {
	return stmt.isPoolable();
    }

    public void closeOnCompletion() throws SQLException {
	stmt.closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException {
	return stmt.isCloseOnCompletion();
    }

    /**
     * unwrap and isWrapperFor are answered entirely by the wrapped statement; this object adds no
     * interface of its own to the answer.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
	return stmt.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
	return stmt.isWrapperFor(iface);
    }

}
