/*
 * Static helpers for BigDecimal arithmetic and money formatting. The double and long overloads
 * turn each value into its decimal string, and the String overloads parse those strings. Every
 * path ends in the (RoundingMode, int, BigDecimal...) methods, which fold the values left to right
 * starting from the first one. The short overloads fill in HALF_UP and scale 2. Only divide
 * applies scale and mode, at every step. Add, subtract and multiply return exact results, and with
 * no values the fold returns zero.
 */
package com.syrenor.plugin.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DecimalUtils {

    /**
     * 货币格式化
     */
    private static final DecimalFormat moneyDecimalFormat = new DecimalFormat("0.00");

    static {
        // Together these settings drop trailing zeros despite the "0.00" pattern: 3.0 formats as
        // "3", 1.5 as "1.5", and 0.125 rounds away from zero to "0.13".
        moneyDecimalFormat.setMinimumFractionDigits(0);//最小分数位数0
        moneyDecimalFormat.setMaximumFractionDigits(2);//最大分数位数2
        moneyDecimalFormat.setRoundingMode(RoundingMode.UP);//舍入模式，向上取整
    }


    /**
     * 生成BigDecimal
     */
    public static BigDecimal createDecimal(String value) {
        // Only plain spaces are removed, so "1 000.5" parses as 1000.5. A tab or a comma still
        // makes the constructor throw NumberFormatException.
        value = value.replace(" ", "");
        BigDecimal decimal = new BigDecimal(value);
        // setScale returns a new value that is not kept, so the result keeps its parsed scale:
        // "12.345" stays 12.345.
        decimal.setScale(2, RoundingMode.HALF_UP);
        return decimal;
    }

    /**
     * 生成BigDecimal
     */
    public static BigDecimal createDecimal(String value, int offset) {
        value = value.replace(" ", "");
        // The offset counts characters after the spaces are gone. For example, "$ 12.5" with
        // offset 1 becomes "$12.5" and parses from index 1 as 12.5. An offset past the end throws.
        BigDecimal decimal = new BigDecimal(value.toCharArray(), offset, value.length() - offset);
        decimal.setScale(2, RoundingMode.HALF_UP);
        return decimal;
    }

    /**
     * 生成BigDecimal
     */
    public static BigDecimal createDecimal(long value) {
        BigDecimal decimal = new BigDecimal(value);
        decimal.setScale(2, RoundingMode.HALF_UP);
        return decimal;
    }

    /**
     * 生成BigDecimal
     */
    public static BigDecimal createDecimal(double value) {
        // The double constructor takes the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827…; the double arithmetic overloads go through
        // Double.toString instead.
        BigDecimal decimal = new BigDecimal(value);
        decimal.setScale(2, RoundingMode.HALF_UP);
        return decimal;
    }

    /**
     * 生成BigDecimal
     */
    public static BigDecimal zero() {
        BigDecimal decimal = new BigDecimal(0);
        decimal.setScale(2, RoundingMode.HALF_UP);
        return decimal;
    }


    /**
     * Double.toString keeps the short decimal form, so add(0.1, 0.2) is exactly 0.3. Very large
     * values such as "1.0E10" still parse, but NaN or an infinity throws NumberFormatException.
     */
    public static BigDecimal add(double... values) {
        List<String> decimalValues = new ArrayList<>();
        for (double value : values) {
            decimalValues.add(Double.toString(value));
        }
        return add(decimalValues.toArray(new String[decimalValues.size()]));
    }

    public static BigDecimal subtract(double... values) {
        List<String> decimalValues = new ArrayList<>();
        for (double value : values) {
            decimalValues.add(Double.toString(value));
        }
        return subtract(decimalValues.toArray(new String[decimalValues.size()]));
    }

    public static BigDecimal multiply(double... values) {
        List<String> decimalValues = new ArrayList<>();
        for (double value : values) {
            decimalValues.add(Double.toString(value));
        }
        return multiply(decimalValues.toArray(new String[decimalValues.size()]));
    }

    public static BigDecimal divide(double... values) {
        List<String> decimalValues = new ArrayList<>();
        for (double value : values) {
            decimalValues.add(Double.toString(value));
        }
        return divide(decimalValues.toArray(new String[decimalValues.size()]));
    }


    /**
     * Long.toString is exact for every long, so the product is exact: multiply(3, 4) is 12.
     */
    public static BigDecimal multiply(long... values) {
        String[] decimalValues = new String[values.length];
        for (int index = 0, length = values.length; index < length; index++) {
            decimalValues[index] = Long.toString(values[index]);
        }
        return multiply(decimalValues);
    }

    public static BigDecimal divide(long... values) {
        String[] decimalValues = new String[values.length];
        for (int index = 0, length = values.length; index < length; index++) {
            decimalValues[index] = Long.toString(values[index]);
        }
        return divide(decimalValues);
    }


    public static BigDecimal subtract(BigDecimal... values) {
        return subtract(RoundingMode.HALF_UP, 2, values);
    }

    public static BigDecimal multiply(BigDecimal... values) {
        return multiply(RoundingMode.HALF_UP, 2, values);
    }

    public static BigDecimal divide(BigDecimal... values) {
        return divide(RoundingMode.HALF_UP, 2, values);
    }


    public static BigDecimal add(String... values) {
        return add(RoundingMode.HALF_UP, 2, values);
    }

    public static BigDecimal subtract(String... values) {
        return subtract(RoundingMode.HALF_UP, 2, values);
    }

    public static BigDecimal multiply(String... values) {
        return multiply(RoundingMode.HALF_UP, 2, values);
    }

    public static BigDecimal divide(String... values) {
        return divide(RoundingMode.HALF_UP, 2, values);
    }


    /**
     * Each string must be a full BigDecimal literal; a null element throws NullPointerException
     * and text with spaces throws NumberFormatException.
     */
    public static BigDecimal add(RoundingMode mode, int scale, String... values) {
        List<BigDecimal> decimals = new ArrayList<>();
        for (String value : values) {
            BigDecimal decimal = new BigDecimal(value);
            decimal.setScale(scale, mode);
            decimals.add(decimal);
        }
        return add(mode, scale, decimals.toArray(new BigDecimal[decimals.size()]));
    }

    public static BigDecimal subtract(RoundingMode mode, int scale, String... values) {
        List<BigDecimal> decimals = new ArrayList<>();
        for (String value : values) {
            BigDecimal decimal = new BigDecimal(value);
            decimal.setScale(scale, mode);
            decimals.add(decimal);
        }
        return subtract(mode, scale, decimals.toArray(new BigDecimal[decimals.size()]));
    }

    public static BigDecimal multiply(RoundingMode mode, int scale, String... values) {
        List<BigDecimal> decimals = new ArrayList<>();
        for (String value : values) {
            BigDecimal decimal = new BigDecimal(value);
            decimal.setScale(scale, mode);
            decimals.add(decimal);
        }
        return multiply(mode, scale, decimals.toArray(new BigDecimal[decimals.size()]));
    }

    public static BigDecimal divide(RoundingMode mode, int scale, String... values) {
        List<BigDecimal> decimals = new ArrayList<>();
        for (String value : values) {
            BigDecimal decimal = new BigDecimal(value);
            decimal.setScale(scale, mode);
            decimals.add(decimal);
        }
        return divide(mode, scale, decimals.toArray(new BigDecimal[decimals.size()]));
    }


    /**
     * With no values the result is 0 with scale 0. With one value, that same object is returned.
     * Otherwise the sum keeps the largest input scale: "1.005" plus "2" gives 3.005.
     */
    public static BigDecimal add(RoundingMode mode, int scale, BigDecimal... values) {
        BigDecimal decimal = new BigDecimal(0);
        decimal.setScale(scale, mode);
        if (values.length > 0) {
            decimal = values[0];
            for (int index = 1; index < values.length; index++) {
                decimal = decimal.add(values[index]);
            }
        }
        return decimal;
    }


    public static BigDecimal subtract(RoundingMode mode, int scale, BigDecimal... values) {
        BigDecimal decimal = new BigDecimal(0);
        decimal.setScale(scale, mode);
        if (values.length > 0) {
            decimal = values[0];
            for (int index = 1; index < values.length; index++) {
                decimal = decimal.subtract(values[index]);
            }
        }
        return decimal;
    }


    /**
     * The product's scale is the sum of the input scales, so 1.25 × 1.25 gives 1.5625 with no
     * rounding.
     */
    public static BigDecimal multiply(RoundingMode mode, int scale, BigDecimal... values) {
        BigDecimal decimal = new BigDecimal(0);
        decimal.setScale(scale, mode);
        if (values.length > 0) {
            decimal = values[0];
            for (int index = 1; index < values.length; index++) {
                decimal = decimal.multiply(values[index]);
            }
        }
        return decimal;
    }


    public static BigDecimal divide(RoundingMode mode, int scale, BigDecimal... values) {
        BigDecimal decimal = new BigDecimal(0);
        decimal.setScale(scale, mode);
        if (values.length > 0) {
            decimal = values[0];
            for (int index = 1; index < values.length; index++) {
                // Rounding happens after each step, so ("10", "3", "3") gives 3.33 and then 1.11.
                // A zero divisor throws ArithmeticException, and a single value is returned
                // unrounded.
                decimal = decimal.divide(values[index], scale, mode);
            }
        }
        return decimal;
    }

    /**
     * 货币格式化
     */
    public static String moneyFormat(double value) {
        // Uses the shared format set up in the static block, so every call follows the same
        // two-digit, round-up rules.
        return moneyDecimalFormat.format(value);
    }

}
