/*
 * Keeps named Commons DBCP BasicDataSource pools in a static map and hands out connections from
 * them with retries. A pool must be registered through configConnectionPool, either prebuilt or
 * built from a DbConnectionInfo, before getConnection can find it by its trimmed JNDI name.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * <strong>Db連接橱窗(使用連接池)</strong><br />
 * 连接池保存在一个HashMap中, key为相应的JNDI名字, value为相应的BasicDataSource
 */
public class DbConnectionPoolUtil {
    @SuppressWarnings("unused")
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    private static HashMap<String, BasicDataSource> dbConnectionPoolMap = new HashMap<>();

    private DbConnectionPoolUtil() {}

    public static void configConnectionPool(DbConnectionInfo dbInfo, int initialSize, int maxActive, int maxIdle) {
        configConnectionPool(dbInfo, initialSize, maxActive, maxIdle, null);
    }

    /**
     * <strong>設置連接池</strong>
     * 
     * @param dbInfo 数据库信息
     * @param initialSize 初始大小
     * @param maxActive 最大使用数量
     * @param maxIdle 最大闲置数量
     * @param validationQuery 连接池激活的时候要使用的校验查询
     */
    public static void configConnectionPool(DbConnectionInfo dbInfo, int initialSize, int maxActive, int maxIdle, String validationQuery) {
        // set character encoding
        String encoding = null;
        // An empty encoding string is treated the same as null, so no characterEncoding parameter
        // is added.
        if (dbInfo.getDbCharacterEncoding() != null && !"".equals(dbInfo.getDbCharacterEncoding())) {
            encoding = dbInfo.getDbCharacterEncoding();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(dbInfo.getDbConnectionUrl());
        if (dbInfo.isDbUseUnicode()) {
            sb.append("?useUnicode=TRUE");
            if (encoding != null) {
                sb.append("&characterEncoding=").append(encoding);
            }
        }
        else {
            if (encoding != null) {
                sb.append("?characterEncoding=").append(encoding);
            }
        }
        String url = sb.toString();

        // set DataSource
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(dbInfo.getDbDriverClass());
        ds.setUsername(dbInfo.getDbUserName());
        ds.setPassword(dbInfo.getDbPassword());
        ds.setUrl(url);

        ds.setInitialSize(initialSize); // default 0
        ds.setMaxActive(maxActive); // default 8
        ds.setMaxIdle(maxIdle); // default 8

        // With a non-empty query, each borrowed connection is tested with it before being handed
        // out; otherwise testOnBorrow is not set here.
        if (validationQuery != null && !"".equals(validationQuery)) {
            ds.setValidationQuery(validationQuery); // 连接池激活的时候要使用的校验查询
            ds.setTestOnBorrow(true);
        }
        ds.setDefaultAutoCommit(true);

        configConnectionPool(dbInfo.getDbJndiName(), ds);
    }

    public static void configConnectionPool(String jndiName, BasicDataSource basicDataSource) {
        // A second registration under the same name replaces the earlier data source.
        dbConnectionPoolMap.put(jndiName, basicDataSource);
    }

    /**
     * <b>Get Connection</b><br/>
     * 
     * @param jndiName String
     * @return Connection
     * @throws SQLException
     */
    public static Connection getConnection(String jndiName) throws SQLException {
        // Three retries means up to four attempts in total.
        return getConnection(jndiName, 3);
    }

    public static Connection getConnection(String jndiName, int retryCount) throws SQLException {
        // get db info to get datasource
        String key = jndiName.trim();
        if (!dbConnectionPoolMap.containsKey(key)) {
            StringBuilder sb = new StringBuilder();
            sb.append("DbConnectionPoolUtil can not find mapping db config info with ").append(jndiName);
            throw new SystemException(sb.toString(), SystemException.SEVERE);
        }
        BasicDataSource ds = dbConnectionPoolMap.get(key);
        // Each SQLException costs one retry and a 500 ms sleep, and the exception is rethrown once
        // the count is zero, so retryCount 0 means a single attempt. A negative count never
        // reaches zero and keeps trying until a connection is obtained.
        while (true) {
            try {
                return ds.getConnection();
            }
            catch (SQLException ex) {
                if (retryCount == 0) {
                    throw ex;
                }
                --retryCount;
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException ex1) {
                    // Keeps the interrupt flag set and goes on to the next attempt.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
