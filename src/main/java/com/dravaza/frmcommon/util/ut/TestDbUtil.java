/*
 * JUnit 3 tests for DbUtil.fillStr against column N_U_STK_CD of table STK_BASIC_INFO, with and
 * without a data source name. The expected values say that "2330" comes back unchanged for this
 * column and that a null value comes back as null.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.DbUtil;

import junit.framework.TestCase;

public class TestDbUtil extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Class under test for String fillStr(String, String, String, String)
	 */
	public void testFillStr_1_1() {
		// The four-argument form is given the data source dsI4M; the three-argument form below is
		// called without one.
		String dsName = "dsI4M";
		String tableName = "STK_BASIC_INFO";
		String columnName = "N_U_STK_CD";
		String value = "2330";
		String expectedReturn = "2330";
		String actualReturn = DbUtil.fillStr(dsName, tableName, columnName,
				value);
		assertEquals("return value", expectedReturn, actualReturn);
	}

	/*
	 * Class under test for String fillStr(String, String, String)
	 */
	public void testFillStr1_2_1() {
		String tableName = "STK_BASIC_INFO";
		String columnName = "N_U_STK_CD";
		String value = "2330";
		String expectedReturn = "2330";
		String actualReturn = DbUtil.fillStr(tableName, columnName, value);
		assertEquals("return value", expectedReturn, actualReturn);
	}

	public void testFillStr1_2_2() {
		String tableName = "STK_BASIC_INFO";
		String columnName = "N_U_STK_CD";
		String value = null;
		String expectedReturn = null;
		String actualReturn = DbUtil.fillStr(tableName, columnName, value);
		assertEquals("return value", expectedReturn, actualReturn);
	}

}
