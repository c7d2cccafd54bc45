/*
 * Checks StatUtil's normal distribution: NORMDIST gives the cumulative, normDIST the density and
 * NORMINV the inverse. The tests cover values between table rows and what happens past the table's
 * ends, where NORMINV is pinned at plus or minus 5.
 */
package com.dravaza.frmcommon.util;

import junit.framework.TestCase;

/**
 * Expected values are the standard normal N(x) and n(x) from the error function.
 */
public class StatUtilTest extends TestCase {

    private final StatUtil stat = StatUtil.getInstance();

    public void testTablesAndInterpolation() {
        assertEquals(0.9750021, stat.NORMDIST(1.96), 1e-6);
        assertEquals(0.0668072, stat.NORMDIST(-1.5), 1e-6);
        // Negative zero gives exactly 0.5 to within 1e-12, so the sign of zero does not matter.
        assertEquals(0.5, stat.NORMDIST(-0.0), 1e-12);
        assertEquals(0.3989423, stat.normDIST(0), 1e-6);
        // between table rows: n(1.234) = 0.1863150
        assertEquals(0.1863150, stat.normDIST(1.234), 1e-5);
        // NORMINV maps the probabilities above back to 1.96 and -1.5 within 1e-4.
        assertEquals(1.96, stat.NORMINV(0.975), 1e-4);
        assertEquals(-1.5, stat.NORMINV(0.0668072), 1e-4);
    }

    public void testBeyondTheTableTheEndValuesAreTaken() {
        assertEquals(1.0, stat.NORMDIST(6.2), 1e-6);
        assertEquals(0.0, stat.NORMDIST(-7), 1e-6);
        assertEquals(0.0, stat.normDIST(6.2), 1e-5);
        // Probabilities of exactly 1 and 0 give exactly 5 and -5.
        assertEquals(5.0, stat.NORMINV(1), 0.0);
        assertEquals(-5.0, stat.NORMINV(0), 0.0);
        // between 0 and the first row, N(-5) = 2.87e-7
        assertEquals(-5.0, stat.NORMINV(1e-8), 0.0);
        // A probability above 1 throws IllegalArgumentException.
        try {
            stat.NORMINV(1.5);
            fail("a probability above 1 is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
