/*
 * JUnit 3 tests for ArithUtil's static round methods, fixing expected results for a double rounded
 * to decimal places and for an int rounded at a digit position. setUp and tearDown only clear the
 * arithUtil field, and the tests call ArithUtil statically.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.ArithUtil;

import junit.framework.TestCase;

public class TestArithUtil extends TestCase {

	private ArithUtil arithUtil = null;

	protected void setUp() throws Exception {
		super.setUp();
		arithUtil = null;
	}

	protected void tearDown() throws Exception {
		arithUtil = null;
		super.tearDown();
	}

	/*
	 * Class under test for double round(double, int)
	 */
	public void testRound() {
		// 12.244 and 12.245 at scale 2 expect 12.24 and 12.25, so a trailing 5 is expected to
		// round up.
		double v = 12.244;
		int scale = 2;
		double expectedReturn = 12.24;
		double actualReturn = ArithUtil.round(v, scale);
		// A delta of Double.MIN_VALUE requires the result to equal the expected double exactly.
		assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);
		
		v = 12.245;
		expectedReturn = 12.25;
		actualReturn = ArithUtil.round(v, scale);
		assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);
	}

	public void testRound_1() {
		// In the int form scale counts low digits rounded away: 654 at scale 1 expects 650, 4567
		// at scale 2 expects 4600, and 63 at scale 2 expects 100, gaining a digit.
		int v = 654;
		int scale = 1;
		double expectedReturn = 650.0;
		double actualReturn = ArithUtil.round(v, scale);
		assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);
		
		v = 4567;
		scale = 2;
		expectedReturn = 4600.0;
		actualReturn = ArithUtil.round(v, scale);
		assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);
		
		v = 4567;
		scale = 1;
		expectedReturn = 4570.0;
		actualReturn = ArithUtil.round(v, scale);
		assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);
		
		v = 63;
		scale = 2;
		expectedReturn = 100.0;
		actualReturn = ArithUtil.round(v, scale);
		assertEquals("return value", expectedReturn, actualReturn, Double.MIN_VALUE);		
	}
}
