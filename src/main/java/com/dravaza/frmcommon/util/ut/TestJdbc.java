/*
 * Standalone program that opens a connection from DbUtil, logs the name and size of each column
 * the driver's metadata reports for table acct_addr_dtl in schema i4m, and closes the connection
 * in finally.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.DbUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestJdbc {
  private static Logger debugger=Logger.getLogger(TestJdbc.class.getName());
	
	public TestJdbc() {
		super();
	}

	public static void main(String[] argvs) {
		Connection conn = null;
    try {
    	conn = DbUtil.getConnection();
      DatabaseMetaData metaData = conn.getMetaData();
      // A null catalog matches any catalog and a null column pattern matches every column.
      ResultSet rs = metaData.getColumns(null, "i4m", "acct_addr_dtl", null);
			while (rs.next()) {
      	// Logged at FINE, so nothing appears under the default INFO level unless the logger level
      	// is lowered.
      	debugger.log(Level.FINE, "COLUMN_NAME=" + rs.getString("COLUMN_NAME"));
      	debugger.log(Level.FINE, "COLUMN_SIZE=" + rs.getInt("COLUMN_SIZE"));
      	debugger.log(Level.FINE, "=============================================");
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      try {
        if (conn != null) conn.close();
      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
	}

}
