/*
 * JUnit 3 tests for DateTimeUtil's conversions between Calendar and packed int date and time
 * values, and for its parse and format calls. Only testDateValue and testTimeValue_1_1 assert
 * results; the other tests pass as long as the call returns without throwing, and their
 * expectedReturn locals are never compared.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.DateTimeUtil;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import junit.framework.TestCase;

public class TestDateTimeUtil extends TestCase {
  private static Logger debugger=Logger.getLogger(TestDateTimeUtil.class.getName());
	
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testDateValue() {
		// Calendar months count from 0, so month 9 is October and the date packs as yyyyMMdd into
		// 20051010; fields left unset keep the current time.
		Calendar time = Calendar.getInstance();
		time.set(Calendar.YEAR, 2005);
		time.set(Calendar.MONTH, 9);
		time.set(Calendar.DATE, 10);

		int expectedReturn = 20051010;
		// The result is also logged at FINE, which the default INFO level of java.util.logging
		// does not show.
		int actualReturn = DateTimeUtil.dateValue(time);
		debugger.log(Level.FINE, "dateValue = " + actualReturn);
		assertEquals("return value", expectedReturn, actualReturn);
	}
	
	public void testTimeValue_1_1() {
		// 12:33:43.123 packs as HHmmssSSS into 123343123; the date stays at today and is not part
		// of the expected value.
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 12);
		time.set(Calendar.MINUTE, 33);
		time.set(Calendar.SECOND, 43);
		time.set(Calendar.MILLISECOND, 123);

		int expectedReturn = 123343123;
		int actualReturn = DateTimeUtil.timeValue(time);
		debugger.log(Level.FINE, "timeValue = " + actualReturn);
		assertEquals("return value", expectedReturn, actualReturn);		
	}

	public void testParse() {
		String str = "2005101012";
		String format = DateTimeUtil.PLAIN_TIME;
		Calendar expectedReturn = null;
		DateTimeUtil.parse(str, format);
	}

	public void testFormat() {
		Calendar time = Calendar.getInstance();
		String format = DateTimeUtil.PLAIN_TIME;
		String expectedReturn = null;
		DateTimeUtil.format(time, format);
	}
	

	public void testParseDateValue() {
		int value = 0;
		Calendar expectedReturn = null;
		DateTimeUtil.parseDateValue(value);
	}

	public void testParseTimeValue() {
		int value = 0;
		Calendar expectedReturn = null;
		DateTimeUtil.parseTimeValue(value);
	}
	
	/*
	 * Class under test for Calendar parseDateValueYearMonth(int)
	 */
	public void testParseDateValueYearMonth() {
		// 200602 is passed as a year and month with no day; the result is printed, not asserted.
		Calendar cal = DateTimeUtil.parseDateValueYearMonth(200602);
		System.out.println(cal);
	}


}
