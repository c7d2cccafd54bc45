package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.frmcommon.log.MainLogger;
import com.dravaza.safe.logging.Category;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 
 * 資料庫相關函式庫
 * 
 */
public class DbUtil {

	private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

	// the main logger
	private static MainLogger logger = MainLogger.getInstance();

	// for debug 讓程式邏輯不影響 logging 方法中執行動態字串組建
	private static Logger debugger = Logger.getLogger(DbUtil.class.getName());

	private static String defaultTxDsName;

	private static String defaultRegDsName;

	private static HashMap defaultMetaData = new HashMap();

	private static HashMap otherMetaData = new HashMap();

	private static Set ds = new HashSet();

	private DbUtil() {
		super();
	}

	public static void config(String txDsName, String regDsName) {
		logger.config("DbUtil: Default TX Datasource=" + txDsName);
		logger.config("DbUtil: Default Regular Datasource=" + regDsName);

		defaultTxDsName = txDsName;
		// A null name is stored but not looked up. A later getConnection(boolean) then receives
		// that null name.
		if (defaultTxDsName != null) {
			// Retrieves the datasource by jndi name and caches it
			JndiUtil.lookup(defaultTxDsName, false);
		}
		defaultRegDsName = regDsName;
		if (defaultRegDsName != null) {
			// Retrieves the datasource by jndi name and caches it
			JndiUtil.lookup(defaultRegDsName, false);
		}
	}

	/**
	 * <h3>get a connection of default transaction DB</h3>
	 * 
	 * @return get a connection of default transaction DB
	 */
	public static Connection getConnection() {
		return getConnection(true);
	}

	/**
	 * Removes a datasource having the specified jndi name from the context
	 * 
	 * @param dsName
	 *            the jndi name of a datasource
	 */
	public static void resetCacheConnection(String dsName) {
		JndiUtil.reset(dsName);
	}

	/**
	 * 透過資料原名稱,來取得連線路
	 * 
	 * @param dsName
	 *            The DataSource name
	 * @return A connection
	 */
	public static Connection getConnection(String dsName) {
		Connection conn = null;

		// If the first getConnection fails, the datasource is looked up again with the flag false
		// and tried once more. A second failure is wrapped as E00003.
		DataSource ds = (DataSource) JndiUtil.lookup(dsName, true);
		try {
			conn = ds.getConnection();
		} catch (SQLException sqle) {
			// retry once with a fresh lookup of the datasource
			ds = (DataSource) JndiUtil.lookup(dsName, false);
			try {
				conn = ds.getConnection();
			} catch (SQLException e) {
				throw new SystemException("E00003", null, e, SystemException.SEVERE);
			}
		}

		return conn;
	}

	/**
	 * get a connection boolean is true -> default transaction DB is false ->
	 * default regular DB
	 * 
	 * @param tx
	 *            boolean
	 * @return Connection
	 */
	public static Connection getConnection(boolean tx) {
		if (tx) {
			return getConnection(defaultTxDsName);
		} else {
			return getConnection(defaultRegDsName);
		}
	}

	public static Connection getConnection(String driver, String url, String user, String password) {
		Connection conn = null;
		try {
			Class.forName(driver);
			conn = DriverManager.getConnection(url, user, password);
		} catch (SQLException ex) {
			throw new SystemException("E00003", null, ex, SystemException.SEVERE);
		} catch (Exception e) {
			throw new SystemException("E00003", null, e, SystemException.SEVERE);
		}

		return conn;
	}

	/**
	 * <h3>Gets the connection via the specified parameters</h3>
	 * 
	 * @param driver
	 *            The driver
	 * @param url
	 *            The db url
	 * @param useUnicode
	 *            true: uses the unicode
	 * @param charEncoding
	 *            the character set
	 * @param user
	 *            the userid
	 * @param password
	 *            the password
	 * @return The established connection
	 */
	public static Connection getConnection(String driver, String url, boolean useUnicode, String charEncoding, String user, String password) {
		Connection conn = null;
		Properties pr = new Properties();
		// Properties rejects null values with NullPointerException. This happens before the try,
		// so a null argument here is not wrapped as E00003.
		pr.put("characterEncoding", charEncoding);
		pr.put("useUnicode", useUnicode ? "TRUE" : "FALSE");
		pr.put("user", user);
		pr.put("password", password);
		try {
			Class.forName(driver).newInstance();
			conn = DriverManager.getConnection(url, pr);
		} catch (SQLException ex) {
			throw new SystemException("E00003", null, ex, SystemException.SEVERE);
		} catch (Exception e) {
			throw new SystemException("E00003", null, e, SystemException.SEVERE);
		}

		return conn;
	}

	/**
	 * avoid String is Null, if the value is null, then set value = '' return
	 * value
	 * 
	 * @param str
	 * @return String
	 */
	public static String avoidNullStr(String str) {
		if (str == null)
			return "";

		return str;
	}

	public static String escape(String param) {
		char[] ch = param.toCharArray();
		StringBuilder buf = new StringBuilder(param);
		int i = 0;
		// ptr indexes buf, which grows by one on each inserted backslash. It therefore runs ahead
		// of i. For example, a'b becomes a\'b. A null param throws NullPointerException.
		int ptr = 0;
		while (i < ch.length) {
			if (ch[i] == '\'' || ch[i] == '\"' || ch[i] == '\\') {
				buf.insert(ptr++, '\\');
			}

			i++;
			ptr++;
		}

		return buf.toString();
	}

	/**
	 * 直接回傳原值, 不做任何補位.
	 * 
	 * @param value
	 * @return value
	 */
	public static String fillStr(String tableName, String columnName, String value) {
		return value;
	}

	/**
	 * 直接回傳原值, 不做任何補位.
	 * 
	 * @param value
	 * @return value
	 */
	public static String fillStr(String dsName, String tableName, String columnName, String value) {
		return value;
	}

	/**
	 * 該方法去取出各個Table中各個欄的類型與長度，用於填充
	 * 
	 * @param dsName
	 */
	private synchronized static void initMetaData(String dsName) {
		// Synchronized, so the contains check and the later add cannot interleave between threads.
		// A name is added only after a full scan. After an SQLException it stays absent, and the
		// next call scans again.
		if (ds.contains(dsName))
			return;

		boolean isDefaultDs = true;
		// Only the regular default datasource is stored without a prefix. Every other name,
		// including the TX default, is keyed as "dsName.TABLE.COLUMN" in otherMetaData. A null
		// dsName throws NullPointerException here.
		if (dsName.equals(defaultRegDsName)) {
			isDefaultDs = true;
		} else {
			isDefaultDs = false;
		}

		Connection conn = getConnection(dsName);
		try {
			DatabaseMetaData metaData = conn.getMetaData();

			// put the column's size into map,
			ResultSet rs = metaData.getColumns(null, null, null, null);
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				// 找出所有 DATA_TYPE 為 CHAR 的欄位
				// Javadoc Says: The CHAR column represents a fixed-length
				// character string.
				int dataType = rs.getInt("DATA_TYPE");
				// Only fixed-length CHAR columns are recorded. Table and column names are
				// upper-cased, so lookups must use upper case too.
				if (dataType == Types.CHAR) {
					String tableName = rs.getString("TABLE_NAME").toUpperCase();
					String columnName = rs.getString("COLUMN_NAME").toUpperCase();
					int columnSize = rs.getInt("COLUMN_SIZE");
					if (isDefaultDs) {
						sb.setLength(0);

						sb.append(tableName).append(".").append(columnName);
						defaultMetaData.put(sb.toString(), new Integer(columnSize));
						// output logging with debug mode
						sb.append(" size = ").append(columnSize);
						debugger.log(Level.FINE, sb.toString());
					} else {
						sb.setLength(0);

						sb.append(dsName).append(".");
						sb.append(tableName).append(".").append(columnName);
						otherMetaData.put(sb.toString(), new Integer(columnSize));
						// output logging with debug mode
						sb.append(" size = ").append(columnSize);
						debugger.log(Level.FINE, sb.toString());
					}
				}
			}
			ds.add(dsName);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}

	/**
	 * 依據指定的長度來補足字元的長度,扣除 String.length 與 bytes.length 不同的部份.<br>
	 * 注意 size 應該為位元數
	 * 
	 * @param value
	 * @param size
	 * @return
	 */
	private static String fillStr(String value, int size) {
		// Pads with trailing spaces until the byte length in the platform default charset reaches
		// size. It never truncates. For "AB" with size 5 the result is "AB   ". A character
		// encoded in several bytes counts more than once.
		StringBuilder sb = new StringBuilder(value);
		// byte length is the really length of character filed
		int charLen = value.getBytes().length;
		for (int i = 0; i < size - charLen; i++) {
			sb.insert(sb.length(), " ");
		}
		return sb.toString();
	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param con
	 * @param sql
	 * @return LoggablePreparedStatement
	 * @throws SQLException
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareLoggableStatement(Connection con, String sql) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		PreparedStatement loggablePreparedStatement = new LoggablePreparedStatement(stmt, sql);
		return loggablePreparedStatement;
	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param logger
	 * @param con
	 * @param sql
	 * @return NotNullPreparedStatement or LoggablePreparedStatement
	 * @throws SQLException
	 * @see NotNullPreparedStatement
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareStatement(Logger logger, Connection con, String sql) throws SQLException {
		return prepareStatement(logger, Level.FINER, con, sql);

	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param logger
	 * @param con
	 * @param loggingLevel
	 * @param sql
	 * @return NotNullPreparedStatement or LoggablePreparedStatement
	 * @throws SQLException
	 * @see NotNullPreparedStatement
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareStatement(Logger logger, Level loggingLevel, Connection con, String sql)
			throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		// The wrapper type is fixed when the statement is prepared. Raising or lowering the log
		// level later does not switch an existing statement.
		if (logger.isLoggable(loggingLevel)) {
			PreparedStatement loggablePreparedStatement = new LoggablePreparedStatement(stmt, sql);
			return loggablePreparedStatement;
		} else {
			return new NotNullPreparedStatement(stmt);
		}
	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param logger
	 * @param con
	 * @param sql
	 * @return NotNullPreparedStatement or LoggablePreparedStatement
	 * @throws SQLException
	 * @see NotNullPreparedStatement
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareStatement(Category logger, Connection con, String sql) throws SQLException {
		return prepareStatement(logger, com.dravaza.safe.logging.Level.DEBUG, con, sql);

	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param logger
	 * @param con
	 * @param loggingLevel
	 * @param sql
	 * @return NotNullPreparedStatement or LoggablePreparedStatement
	 * @throws SQLException
	 * @see NotNullPreparedStatement
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareStatement(Category logger, com.dravaza.safe.logging.Level loggingLevel, Connection con, String sql)
			throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		// Same choice as the java.util.logging overload, but tested through the Category logger at
		// the given level.
		if (com.dravaza.safe.logging.Logger.isEnabledFor(logger, loggingLevel)) {
			PreparedStatement loggablePreparedStatement = new LoggablePreparedStatement(stmt, sql);
			return loggablePreparedStatement;
		} else {
			return new NotNullPreparedStatement(stmt);
		}
	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param logger
	 * @param con
	 * @param sql
	 * @return NotNullPreparedStatement or LoggablePreparedStatement
	 * @throws SQLException
	 * @see NotNullPreparedStatement
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareStatement(org.apache.log4j.Logger logger, Connection con, String sql) throws SQLException {

		return prepareStatement(logger, org.apache.log4j.Level.DEBUG, con, sql);

	}

	/**
	 * the wrapped prepared statement.
	 * 
	 * @param logger
	 * @param con
	 * @param loggingLevel
	 * @param sql
	 * @return NotNullPreparedStatement or LoggablePreparedStatement
	 * @throws SQLException
	 * @see NotNullPreparedStatement
	 * @see LoggablePreparedStatement
	 */
	public static PreparedStatement prepareStatement(org.apache.log4j.Logger logger, org.apache.log4j.Level loggingLevel, Connection con, String sql)
			throws SQLException {

		PreparedStatement stmt = con.prepareStatement(sql);
		if (logger.isEnabledFor(loggingLevel)) {
			PreparedStatement loggablePreparedStatement = new LoggablePreparedStatement(stmt, sql);
			return loggablePreparedStatement;
		} else {
			return new NotNullPreparedStatement(stmt);
		}
	}

	/**
	 * 針對欄位操作動態組 IN 條件的輔助方法<br>
	 * 依每組 999 個產生 ? 佔位符, 各組之間以 ") or 欄位 in (" 串接.<br>
	 * 呼叫端需自行補上最外層的 "欄位 in (" 與 ")", 並依序以 PreparedStatement 設定參數 (索引由 1 開始).
	 * 
	 * @param length
	 *            欄位條件輸入個數
	 * @param columnName
	 *            操作的欄位名
	 * @return in 條件的 ? 佔位字串
	 */
	public static String getSqlInStatment(int length, String columnName) {
		StringBuilder sb = new StringBuilder();

		// Produces only the placeholder list. For length 1998 this is 999 "?" joined by commas,
		// then ") or COL in (", then another 999. The caller wraps it in "COL in (" and ")". A
		// length of 0 gives an empty string.
		int magicNo = length % 999;
		double section = ArithUtil.div(length, 999.0, 0, BigDecimal.ROUND_UP);
		if (magicNo == 0) {
			for (int i = 0; i < section; i++) {
				// 第二組起需先接上新的 in 條件
				if (i != 0) {
					sb.append(") or ").append(columnName).append(" in (");
				}
				// 完整每 999 的 ? 合併生成
				for (int j = 0; j < 999; j++) {
					if (j > 0) {
						sb.append(",");
					}
					sb.append("?");
				}
			}
		} else {
			// 由於 length 不是整除 999, 最後一個循環 ?個數 = length % 999
			for (int i = 0; i < section; i++) {
				int limit = 999;
				// Only the pass where i equals section - 1 gets length % 999 placeholders. For
				// length 1000 that is 999 "?", then the separator, then 1 "?".
				if (i == section - 1) {// 倒數第一個
					limit = length % 999;
				}
				// 開始輸出個數 ?
				for (int j = 0; j < limit; j++) {
					if (j > 0) {
						sb.append(",");
					}
					sb.append("?");
				}
				// 扣除已輸出的 999 個
				length -= 999;
				// 尚有剩餘時接上下一組 in 條件
				if (length > 0) {
					sb.append(") or ").append(columnName).append(" in (");
				}
			}
		}

		return sb.toString();
	}

}
