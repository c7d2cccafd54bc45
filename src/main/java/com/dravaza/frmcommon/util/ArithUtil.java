package com.dravaza.frmcommon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles. Each operand is taken from its decimal text, so
 * add(0.1, 0.2) gives 0.3 and not 0.30000000000000004.
 */
public class ArithUtil {

    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    /**
     * Decimal places kept by the two-argument div.
     */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Only static helpers, so no instances.
     */
    private ArithUtil() {
    }

    public static double add(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /**
     * Divides to 10 decimal places, rounding half up.
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * @param scale decimal places of the result
     * @param roundingMode one of BigDecimal's ROUND_ constants, e.g. BigDecimal.ROUND_UP
     */
    public static double div(double v1, double v2, int scale, int roundingMode) {
        return decimal(v1).divide(decimal(v2), scale, RoundingMode.valueOf(roundingMode)).doubleValue();
    }

    /**
     * Rounds half up to the given decimal places: 12.245 at scale 2 gives 12.25.
     */
    public static double round(double v, int scale) {
        return decimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds half up to the nearest 10^scale: 4567 at scale 2 gives 4600.
     */
    public static double round(int v, int scale) {
        return new BigDecimal(v).setScale(-scale, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal decimal(double v) {
        return new BigDecimal(Double.toString(v));
    }
}
