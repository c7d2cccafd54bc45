/*
 * Checks that ArithUtil's add, sub, mul, div and round return the double nearest the exact decimal
 * result of the numbers as written. Every expected value is compared with a delta of 0.0, so a
 * result that is off by even one unit in the last place fails.
 */
package com.dravaza.frmcommon.util;

import java.math.BigDecimal;

import junit.framework.TestCase;

public class ArithUtilTest extends TestCase {

    public void testOperationsAreExactOnDecimalText() {
        // in binary doubles 0.1 + 0.2 = 0.30000000000000004 and 1.0 - 0.9 = 0.09999999999999998
        assertEquals(0.3, ArithUtil.add(0.1, 0.2), 0.0);
        assertEquals(0.1, ArithUtil.sub(1.0, 0.9), 0.0);
        assertEquals(3.3, ArithUtil.mul(1.1, 3), 0.0);
        // 1/3 to 10 places, and 2/3 rounded half up at the tenth place
        assertEquals(0.3333333333, ArithUtil.div(1, 3), 0.0);
        assertEquals(0.6666666667, ArithUtil.div(2, 3), 0.0);
    }

    public void testDivWithScaleAndRoundingMode() {
        // ROUND_UP (0) at scale 0: 1000/999 = 1.001 -> 2, 1998/999 = 2 exactly stays 2
        assertEquals(2.0, ArithUtil.div(1000, 999.0, 0, BigDecimal.ROUND_UP), 0.0);
        assertEquals(2.0, ArithUtil.div(1998, 999.0, 0, BigDecimal.ROUND_UP), 0.0);
        // ROUND_DOWN (1) at scale 2: 2/3 = 0.666.. -> 0.66
        assertEquals(0.66, ArithUtil.div(2, 3, 2, BigDecimal.ROUND_DOWN), 0.0);
    }

    public void testRoundHalfUp() {
        assertEquals(12.24, ArithUtil.round(12.244, 2), 0.0);
        // 12.245 is 12.2449999... in binary; from its decimal text it rounds up
        assertEquals(12.25, ArithUtil.round(12.245, 2), 0.0);
        assertEquals(-12.25, ArithUtil.round(-12.245, 2), 0.0);
    }

    public void testRoundIntToPowerOfTen() {
        // The second argument picks the power of ten to round to: 654 at 1 is 65.4 tens, which
        // gives 65 tens or 650, and 4567 at 2 is 45.67 hundreds, which gives 4600.
        assertEquals(650.0, ArithUtil.round(654, 1), 0.0);
        assertEquals(4600.0, ArithUtil.round(4567, 2), 0.0);
        assertEquals(4570.0, ArithUtil.round(4567, 1), 0.0);
        assertEquals(100.0, ArithUtil.round(63, 2), 0.0);
        // 650 at 2 is 6.5 hundreds, exactly a half, and it rounds up to 700.
        assertEquals(700.0, ArithUtil.round(650, 2), 0.0);
    }
}
