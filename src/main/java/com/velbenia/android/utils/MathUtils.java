package com.velbenia.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles without binary rounding errors.
 */
public class MathUtils {

    public static double subtract(double minuend, double subtrahend) {
        return BigDecimal.valueOf(minuend).subtract(BigDecimal.valueOf(subtrahend)).doubleValue();
    }

    /**
     * The quotient rounded half up to scale places, e.g. divide(200, 400, 2) is 0.5 and
     * divide(1, 3, 2) is 0.33.
     */
    public static double divide(double dividend, double divisor, int scale) {
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
