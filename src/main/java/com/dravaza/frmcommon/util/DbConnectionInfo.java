/*
 * Mutable holder for one database's JDBC connection settings, keyed by its JNDI name. DbAloneUtil
 * stores these by name, and DbConnectionPoolUtil builds a pooled data source from one. Both read
 * it through the getters, and getDbType derives the database kind from the URL.
 */
package com.dravaza.frmcommon.util;

import java.util.StringTokenizer;

/**
 * 数据库连接信息
 */
public class DbConnectionInfo {
    @SuppressWarnings("unused")
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    private String dbJndiName;

    private String dbConnectionUrl; // db connection url

    private String dbDriverClass; // db driver

    private boolean dbUseUnicode; // db use unicode

    /**
     * Null selects the DbAloneUtil variant without encoding; the pool also treats an empty string
     * as absent.
     */
    private String dbCharacterEncoding; // db character encoding

    private String dbUserName; // db user name

    private String dbPassword; // db password

    /**
     * Defaults to useUnicode true with no character encoding, so DbAloneUtil takes its
     * plain-credentials path and the pool URL gets only ?useUnicode=TRUE.
     */
    public DbConnectionInfo(String dbJndiName, String dbDriverClass, String dbConnectionUrl, String dbUserName, String dbPassword) {
        this(dbJndiName, dbDriverClass, dbConnectionUrl, true, null, dbUserName, dbPassword);
    }

    public DbConnectionInfo(String dbJndiName, String dbDriverClass, String dbConnectionUrl, boolean dbUseUnicode, String dbCharacterEncoding, String dbUserName, String dbPassword) {
        this.dbJndiName = dbJndiName;
        this.dbDriverClass = dbDriverClass;
        this.dbConnectionUrl = dbConnectionUrl;
        this.dbUseUnicode = dbUseUnicode;
        this.dbCharacterEncoding = dbCharacterEncoding;
        this.dbUserName = dbUserName;
        this.dbPassword = dbPassword;
    }

    public void setDbConnectionUrl(String dbConnectionUrl) {
        this.dbConnectionUrl = dbConnectionUrl;
    }

    public void setDbDriverClass(String dbDriverClass) {
        this.dbDriverClass = dbDriverClass;
    }

    public void setDbUseUnicode(boolean dbUseUnicode) {
        this.dbUseUnicode = dbUseUnicode;
    }

    public void setDbCharacterEncoding(String dbCharacterEncoding) {
        this.dbCharacterEncoding = dbCharacterEncoding;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    /**
     * Renaming after config or configConnectionPool does not move the entry; both registries stay
     * keyed by the name read at registration.
     */
    public void setDbJndiName(String dbJndiName) {
        this.dbJndiName = dbJndiName;
    }

    public String getDbConnectionUrl() {
        return dbConnectionUrl;
    }

    public String getDbDriverClass() {
        return dbDriverClass;
    }

    public boolean isDbUseUnicode() {
        return dbUseUnicode;
    }

    public String getDbCharacterEncoding() {
        return dbCharacterEncoding;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public String getDbJndiName() {
        return dbJndiName;
    }

    /**
     * get db type by jdbc url
     * 
     * @return db type
     */
    public String getDbType() {
        StringTokenizer st = new StringTokenizer(dbConnectionUrl, ":");
        st.nextToken();
        return st.nextToken();
    }
}
