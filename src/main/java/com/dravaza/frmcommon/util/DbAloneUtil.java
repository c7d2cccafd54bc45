/*
 * Opens unpooled JDBC connections from DbConnectionInfo entries registered by JNDI name. config
 * must run first, because it refills the static map that getConnection, getDbInfo and getDbType
 * read. getConnection asks DbUtil for a connection and retries failures, using the encoding
 * variant only when an encoding is set. prepareStatement wraps a statement in a logging wrapper
 * when the logging level is enabled.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.safe.logging.Category;
import com.dravaza.safe.logging.Level;
import com.dravaza.safe.logging.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * <strong>Db連接橱窗(不使用Connection Pool)</strong><br />
 */
public class DbAloneUtil {
    @SuppressWarnings("unused")
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    private static HashMap<String, DbConnectionInfo> dbConnectionInfoMap = new HashMap<>();

    private DbAloneUtil() {}

    /**
     * 設置数据库JNDI配置
     * 
     * @param dbInfos 数据库信息
     */
    public static void config(DbConnectionInfo[] dbInfos) {
        // Clearing first means names absent from the new array stop resolving; if two entries
        // share a JNDI name, the later one in the array wins.
        dbConnectionInfoMap.clear();
        for (int i = 0; i < dbInfos.length; i++) {
            dbConnectionInfoMap.put(dbInfos[i].getDbJndiName(), dbInfos[i]);
        }
    }

    /**
     * Get Connection (don't use Connection Pool)
     */
    public static Connection getConnection(String jndiName) {
        // get db info
        String key = jndiName.trim();
        // An unknown name, including any lookup made before config, fails with a severe
        // SystemException rather than returning null.
        if (!dbConnectionInfoMap.containsKey(key)) {
            StringBuilder sb = new StringBuilder();
            sb.append("DbAloneUtil still not been configed or can not find mapping db config info with ").append(jndiName);
            throw new SystemException(sb.toString(), SystemException.SEVERE);
        }
        DbConnectionInfo dbInfo = dbConnectionInfoMap.get(key);

        // get connection
        Connection conn = null;
        final int ERROR_RETRY_TIMES = 3; // maximum 3 times
        final int ERROR_RETRY_INTERVAL = 300; // retry interval 300ms
        int errorTimes = 0;
        // errorTimes is incremented on each check, so attempts run with it at 1, 2 and 3. Failures
        // on the first two sleep 300 ms and loop, and the third failure is rethrown, giving at
        // most three attempts and two waits.
        while (errorTimes++ < ERROR_RETRY_TIMES) {
            try {
                if (dbInfo.getDbCharacterEncoding() == null) {
                    conn = DbUtil.getConnection(dbInfo.getDbDriverClass(), dbInfo.getDbConnectionUrl(), dbInfo.getDbUserName(), dbInfo.getDbPassword());
                }
                else {
                    conn = DbUtil.getConnection(dbInfo.getDbDriverClass(), dbInfo.getDbConnectionUrl(), dbInfo.isDbUseUnicode(), dbInfo.getDbCharacterEncoding(), dbInfo.getDbUserName(), dbInfo.getDbPassword());
                }
                break;
            }
            catch (SystemException ex) {
                if (errorTimes < ERROR_RETRY_TIMES) {
                    // retry interval
                    try {
                        Thread.sleep(ERROR_RETRY_INTERVAL);
                    }
                    catch (InterruptedException ex1) {
                        // Restores the interrupt flag and goes on to the next attempt.
                        Thread.currentThread().interrupt();
                    }
                }
                else {
                    throw ex;
                }
            }
        }

        return conn;
    }

    /**
     * get DbConnectionInfo by jndiname
     */
    public static DbConnectionInfo getDbInfo(String jndiName) {
        // Looks the name up as given, without the trim that getConnection applies; an unknown name
        // gives null.
        return dbConnectionInfoMap.get(jndiName);
    }

    /**
     * get DbType by jndiname
     */
    public static String getDbType(String jndiName) {
        DbConnectionInfo info = dbConnectionInfoMap.get(jndiName);
        if (info != null) {
            // get db type
            String url = info.getDbConnectionUrl();
            // Returns the second colon-separated token, so jdbc:oracle:thin:@h:1521:x gives
            // oracle; a URL with fewer than two tokens makes nextToken throw
            // NoSuchElementException.
            StringTokenizer st = new StringTokenizer(url, ":");
            st.nextToken();
            return st.nextToken();
        }
        else {
            return null;
        }
    }

    /**
     * get prepared statement
     * 
     * @param category Category
     * @param conn Connection
     * @param sql sql query
     * @return PreparedStatement
     * @throws SQLException
     */
    public static PreparedStatement prepareStatement(Category category, Connection conn, String sql) throws SQLException {
        return prepareStatement(category, Level.DEBUG, conn, sql);
    }

    public static PreparedStatement prepareStatement(Category category, Level level, Connection conn, String sql) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sql);
        // The level is checked once here, so the choice of wrapper is fixed for the statement's
        // whole life.
        if (Logger.isEnabledFor(category, level)) {
            PreparedStatement loggablePreparedStatement = new LoggablePreparedStatement(stmt, sql);
            return loggablePreparedStatement;
        }
        else {
            return new NotNullPreparedStatement(stmt);
        }
    }
}
