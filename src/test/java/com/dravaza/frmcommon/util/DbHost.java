/*
 * Gives the database, JMS and JNDI tests of this package one place for connection settings, read
 * once when the class loads. It also provides a JNDI environment, a factory for DataSources, and
 * two helpers that run SQL or read back a single value. Objects passed to bind land in the shared
 * in-memory context, where JndiUtil, once configured with jndiEnv(), finds them.
 */
package com.dravaza.frmcommon.util;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The hosts of the database tests: MariaDB, at the system properties db.url, db.user and
 * db.password (this machine's by default), and simple-jndi's shared in-memory naming context.
 */
class DbHost {

    static final String DRIVER = "com.mysql.cj.jdbc.Driver";

    static final String URL = System.getProperty("db.url", "jdbc:mysql://127.0.0.1:3306/test");

    static final String USER = System.getProperty("db.user", "root");

    static final String PASSWORD = System.getProperty("db.password", "");

    static Hashtable<String, String> jndiEnv() {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        // Shared mode makes each new InitialContext built from this environment see the same
        // bindings.
        env.put("org.osjava.sj.jndi.shared", "true");
        return env;
    }

    static void bind(String name, Object value) throws NamingException {
        // rebind replaces an existing binding, so a test may bind a name again to swap its value.
        new InitialContext(jndiEnv()).rebind(name, value);
    }

    static MysqlDataSource dataSource() {
        MysqlDataSource ds = new MysqlDataSource();
        ds.setURL(URL);
        ds.setUser(USER);
        ds.setPassword(PASSWORD);
        return ds;
    }

    static void execute(Connection con, String... sqls) throws SQLException {
        Statement stmt = con.createStatement();
        for (String sql : sqls) {
            stmt.execute(sql);
        }
        stmt.close();
    }

    /**
     * @return the first column of the first row
     */
    static String queryOne(Connection con, String sql, Object... params) throws SQLException {
        PreparedStatement stmt = con.prepareStatement(sql);
        // JDBC parameters are numbered from 1, so params[i] goes to position i + 1.
        for (int i = 0; i < params.length; i++) {
            stmt.setObject(i + 1, params[i]);
        }
        ResultSet rs = stmt.executeQuery();
        // The return value of next is not checked, so a query with no row fails in getString
        // rather than giving null.
        rs.next();
        String value = rs.getString(1);
        stmt.close();
        return value;
    }
}
