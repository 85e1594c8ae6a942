package com.prinomex.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for the calculator, on numbers given as text and answered as text.
 */
public class ArithHelper {

    /** Digits kept after the point when a division does not end. */
    private static final int DIV_SCALE = 16;

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static String sub(String v1, String v2) {
        return new BigDecimal(v1).subtract(new BigDecimal(v2)).toPlainString();
    }

    public static String mul(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    /**
     * v1 / v2, rounded half up to 16 digits after the point; a division by zero throws
     * ArithmeticException.
     */
    public static String div(String v1, String v2) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), DIV_SCALE, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
