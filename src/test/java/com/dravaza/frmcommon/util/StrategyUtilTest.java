/*
 * Checks StrategyUtil's Black-Scholes prices, Greeks and bisection implied volatility against
 * closed-form values. The _2 variants take the continuous yield q as their last argument.
 * checkGreeks finds each Greek method and the combined 5_value method by reflection from a name
 * prefix, so both paths are held to the same expected numbers. Implied volatility either recovers
 * sigma from a price made by the same formulas, returns 0 below the intrinsic bound, or throws
 * AppBusinessException with code E7001.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.AppBusinessException;

import java.lang.reflect.Method;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Expected values are the Black-Scholes formulas with the exact normal distribution, for S = 50,
 * K = 50, r = 0.1, sigma = 0.3, T = 0.5 and, for the _2 methods, q = 0.03.
 */
public class StrategyUtilTest extends TestCase {

    private static final double S = 50, K = 50, R = 0.1, SIGMA = 0.3, T = 0.5, Q = 0.03;

    private static final String[] GREEKS = { "Delta", "Gamma", "Theta", "Vega", "Rho" };

    public void testPrices() {
        // d1 = (ln 1 + (0.1 + 0.045) * 0.5) / (0.3 * sqrt 0.5) = 0.0725 / 0.2121 = 0.342 and d2 =
        // 0.130, which give a call of about 5.453.
        assertEquals(5.45325, StrategyUtil.option_price_call_black_scholes(S, K, R, SIGMA, T), 5e-4);
        // Put-call parity holds: 5.45325 - 3.01472 = 2.43853 = 50 - 50 e^-0.05.
        assertEquals(3.01472, StrategyUtil.option_price_put_black_scholes(S, K, R, SIGMA, T), 5e-4);
        assertEquals(4.99145, StrategyUtil.option_price_call_black_scholes_2(S, K, R, SIGMA, T, Q), 5e-4);
        assertEquals(3.29732, StrategyUtil.option_price_put_black_scholes_2(S, K, R, SIGMA, T, Q), 5e-4);
        // deep in the money, d1 = 7.43 lies beyond the table: 100 - 50 e^-0.1
        assertEquals(54.75813, StrategyUtil.option_price_call_black_scholes(100, 50, 0.1, 0.1, 1), 5e-4);
        // Delta is N(d1), and with d1 past the end of the table it comes out as 1.
        assertEquals(1.0, StrategyUtil.option_price_partials_call_black_scholes_Delta(100, 50, 0.1, 0.1, 1), 1e-4);
    }

    public void testPricesWhenD1FallsOnATableRow() {
        // S = K = 100, r = 0.01, sigma = 0.5, T = 1: d1 = 0.27 and d2 = -0.23, one ulp off the rows
        assertEquals(20.14441, StrategyUtil.option_price_call_black_scholes(100, 100, 0.01, 0.5, 1), 5e-4);
        // Parity again: 20.14441 - 19.14939 = 0.99502 = 100 - 100 e^-0.01.
        assertEquals(19.14939, StrategyUtil.option_price_put_black_scholes(100, 100, 0.01, 0.5, 1), 5e-4);
    }

    public void testGreeks() throws Exception {
        // delta, gamma, theta (per year), vega, rho
        checkGreeks("call", "", new double[] { 0.63374, 0.035479, -6.61473, 13.30458, 13.11681 });
        checkGreeks("put", "", new double[] { -0.36626, 0.035479, -1.85859, 13.30458, -10.66393 });
        checkGreeks("call", "_2", new double[] { 0.59779, 0.035716, -5.61120, 13.39357, 12.44908 });
        // the yield term of a put's theta is subtracted: -q S e^(-qT) N(-d1)
        checkGreeks("put", "_2", new double[] { -0.38732, 0.035716, -2.33272, 13.39357, -11.33166 });
    }

    private void checkGreeks(String kind, String suffix, double[] expected) throws Exception {
        String prefix = "option_price_partials_" + kind + "_black_scholes_";
        // The plain methods take five doubles and the _2 methods six, with Q last. The values are
        // boxed for invoke while types are all double.class, so getMethod finds the primitive
        // signatures.
        Object[] args = suffix.length() == 0 ? new Object[] { S, K, R, SIGMA, T } : new Object[] { S, K, R, SIGMA, T, Q };
        Class[] types = new Class[args.length];
        java.util.Arrays.fill(types, double.class);
        // The 5_value method returns a map keyed by the lower-case Greek name, for example
        // "delta".
        Map values = (Map) StrategyUtil.class.getMethod(prefix + "5_value" + suffix, types).invoke(null, args);
        for (int i = 0; i < GREEKS.length; i++) {
            Method m = StrategyUtil.class.getMethod(prefix + GREEKS[i] + suffix, types);
            String label = kind + suffix + " " + GREEKS[i];
            // The label names the kind, suffix and Greek that failed.
            assertEquals(label, expected[i], ((Double) m.invoke(null, args)).doubleValue(), 5e-4);
            assertEquals(label, expected[i], ((Double) values.get(GREEKS[i].toLowerCase())).doubleValue(), 5e-4);
        }
    }

    public void testImpliedVolatilityRecoversSigma() throws AppBusinessException {
        double call = StrategyUtil.option_price_call_black_scholes(S, K, R, SIGMA, T);
        double put = StrategyUtil.option_price_put_black_scholes(S, K, R, SIGMA, T);
        double call2 = StrategyUtil.option_price_call_black_scholes_2(S, K, R, SIGMA, T, Q);
        double put2 = StrategyUtil.option_price_put_black_scholes_2(S, K, R, SIGMA, T, Q);
        // Each of the four bisections must land within 1e-4 of the sigma that made its price.
        assertEquals(SIGMA, StrategyUtil.option_price_implied_volatility_call_black_scholes_bisections(S, K, R, T, call), 1e-4);
        assertEquals(SIGMA, StrategyUtil.option_price_implied_volatility_put_black_scholes_bisections(S, K, R, T, put), 1e-4);
        assertEquals(SIGMA, StrategyUtil.option_price_implied_volatility_call_black_scholes_bisections_2(S, K, R, T, call2, Q), 1e-4);
        assertEquals(SIGMA, StrategyUtil.option_price_implied_volatility_put_black_scholes_bisections_2(S, K, R, T, put2, Q), 1e-4);
    }

    public void testImpliedVolatilityOutsideTheBracket() throws AppBusinessException {
        // below 99% of the discounted intrinsic value 100 - 50 e^-0.05 = 52.44
        assertEquals(0.0, StrategyUtil.option_price_implied_volatility_call_black_scholes_bisections(100, 50, R, T, 10), 0.0);
        try {
            // a call is never worth more than the stock
            StrategyUtil.option_price_implied_volatility_call_black_scholes_bisections(S, K, R, T, 60);
            fail("a price that no sigma reaches is refused");
        } catch (AppBusinessException ex) {
            // The error constant's value is pinned to E7001.
            assertEquals(StrategyUtil.FORMULA_RESULT_ERROR_IV, ex.getCode());
            assertEquals("E7001", ex.getCode());
        }
    }
}
