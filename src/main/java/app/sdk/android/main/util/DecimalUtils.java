/*
 * Turns longs, doubles and strings into BigDecimal so that operands are combined in exact decimal,
 * then formats results for display. Longs go through Long.toString and doubles through
 * Double.toString into the string methods. Those parse each value and pass the list to one of the
 * four methods ending in DecimalsScaled, which fold the operands left to right starting from the
 * first. The entry points without a scale parameter fix scale 2 and HALF_UP. Formatting uses one
 * DecimalFormat set up once in the static block, and buildSizedText styles a string with two text
 * sizes for Android views.
 */
package app.sdk.android.main.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.syrenor.android.utils.app.ApolloApplication;

import sdk.base.core.utils.SystemInfo;
import app.sdk.main.Strings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DecimalUtils {

    public static final String pattern = Strings.decode("");
    //at most two decimal places, always rounds up.
    private static final DecimalFormat decimalFormat = new DecimalFormat(Strings.decode(""));

    static {
        // With these settings 1.231 formats as 1.24, -1.231 as -1.24 because UP moves away from
        // zero, and 3.0 gets no fraction digits at all.
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setRoundingMode(RoundingMode.UP);
    }

    /**
     * Multiply numbers given as longs.
     *
     * @param longs factors
     * @return BigDecimal of product.
     */
    public static BigDecimal multiplyLongs(long... longs) {
        // Long.toString keeps every digit, so each factor reaches multiplyStrings as an exact
        // integer; an empty argument list yields the zero created in multiplyDecimalsScaled.
        String[] doubleStrings = new String[longs.length];
        int size = longs.length;
        for (int i = 0; i < size; i++) {
            doubleStrings[i] = Long.toString(longs[i]);
        }
        return DecimalUtils.multiplyStrings(doubleStrings);
    }

    /**
     * Subtract the following numbers from the first one.
     *
     * @param doubles operands
     * @return BigDecimal of difference.
     */
    public static BigDecimal subtractDoubles(double... doubles) {
        // Double.toString writes just enough digits to tell the double apart from its neighbours,
        // so 0.1 becomes exactly 0.1 rather than its long binary expansion. NaN or an infinite
        // value gives text that BigDecimal rejects with NumberFormatException. The first operand
        // is the one the others are taken from, e.g. 5.0, 1.25, 0.5 gives 3.25.
        List<String> results = new ArrayList<>();
        for (double val : doubles) {
            results.add(Double.toString(val));
        }
        return DecimalUtils.subtractStrings(results.toArray(new String[results.size()]));
    }

    /**
     * Multiply numbers given as doubles.
     *
     * @param doubles factors
     * @return BigDecimal of product.
     */
    public static BigDecimal multiplyDoubles(double... doubles) {
        // Uses the same string conversion, so 2.555 and 100.0 multiply to exactly 255.5000, which
        // floorToCents depends on.
        List<String> results = new ArrayList<>();
        for (double val : doubles) {
            results.add(Double.toString(val));
        }
        return DecimalUtils.multiplyStrings(results.toArray(new String[results.size()]));
    }

    /**
     * format number with the shared decimal format.
     *
     * @param value value
     * @return formated string
     */
    public static String formatNumber(double value) {
        // The double goes straight into the shared format, so the UP rounding applies: 0.001 shows
        // as 0.01.
        return decimalFormat.format(value);
    }

    /**
     * check value is exactly 0.0.
     */
    public static boolean isZero(double value) {
        // Comparing bit patterns instead of using == makes -0.0 count as not zero, because its
        // sign bit differs; NaN is never zero.
        return Double.doubleToLongBits(value) == Double.doubleToLongBits(0.0);
    }

    /**
     * Add numbers given as doubles.
     *
     * @param doubles summands
     * @return BigDecimal of sum.
     */
    public static BigDecimal addDoubles(double... doubles) {
        // Going through the string keeps the decimal digits as written, so 2.675 becomes 2.675 and
        // the final scaling rounds it to 2.68, while toDecimal(2.675) gives 2.67.
        List<String> results = new ArrayList<>();
        for (double val : doubles) {
            results.add(Double.toString(val));
        }
        return DecimalUtils.addStrings(results.toArray(new String[results.size()]));
    }

    /**
     * Subtract string numbers from the first one.
     *
     * @param num1_numN operands.
     * @return BigDecimal.
     */
    public static BigDecimal subtractStrings(String... num1_numN) {
        // For example 10.005 minus 0.001 is 10.004, which the final scaling to 2 places with
        // HALF_UP turns into 10.00.
        return subtractStringsScaled(RoundingMode.HALF_UP, 2, num1_numN);
    }

    /**
     * Multiply string numbers.
     * @param num1_numN factors.
     * @return BigDecimal.
     */
    public static BigDecimal multiplyStrings(String... num1_numN) {
        return multiplyStringsScaled(RoundingMode.HALF_UP, 2, num1_numN);
    }

    /**
     * Add numbers represent in String.
     * @param num1_numN summands.
     * @return BigDecimal
     */
    public static BigDecimal addStrings(String... num1_numN) {
        // For example 1.005 plus 2 is 3.005, which HALF_UP at scale 2 rounds to 3.01.
        return addStringsScaled(RoundingMode.HALF_UP, 2, num1_numN);
    }

    public static BigDecimal multiplyDecimals(BigDecimal... decimals) {
        return multiplyDecimalsScaled(RoundingMode.HALF_UP, 2, decimals);
    }

    public static BigDecimal subtractStringsScaled(RoundingMode roundingMode, int scale, String... num1_numN) {
        BigDecimal num1;
        List<BigDecimal> bigDecimalList = new ArrayList<>();
        // A null or non-numeric string fails with an exception from the BigDecimal constructor
        // before any arithmetic happens.
        for (String numStr : num1_numN) {
            num1 = new BigDecimal(numStr);
            num1.setScale(scale, roundingMode);
            bigDecimalList.add(num1);
        }

        // The list keeps the argument order, which matters because the first entry is the one
        // every later entry is subtracted from.
        return subtractDecimalsScaled(roundingMode, scale, bigDecimalList.toArray(new BigDecimal[bigDecimalList.size()]));
    }

    public static BigDecimal multiplyStringsScaled(RoundingMode roundingMode, int scale, String... num1_numN) {
        BigDecimal num1;
        List<BigDecimal> bigDecimalList = new ArrayList<>();
        for (String numStr : num1_numN) {
            num1 = new BigDecimal(numStr);
            num1.setScale(scale, roundingMode);
            bigDecimalList.add(num1);
        }

        return multiplyDecimalsScaled(roundingMode, scale, bigDecimalList.toArray(new BigDecimal[bigDecimalList.size()]));
    }

    public static BigDecimal addStringsScaled(RoundingMode roundingMode, int scale, String... num1_numN) {
        BigDecimal num1;
        List<BigDecimal> bigDecimalList = new ArrayList<>();
        for (String numStr : num1_numN) {
            num1 = new BigDecimal(numStr);
            num1.setScale(scale, roundingMode);
            bigDecimalList.add(num1);
        }

        // The sum is rounded only once, after all operands are added, inside addDecimalsScaled.
        return addDecimalsScaled(roundingMode, scale, bigDecimalList.toArray(new BigDecimal[bigDecimalList.size()]));
    }

    /**
     * Divide the first number represent in string by the following ones.
     */
    public static BigDecimal divideStringsScaled(RoundingMode roundingMode,int scale,String... num1_numN) {
        BigDecimal num1;
        List<BigDecimal> bigDecimalList = new ArrayList<>();
        for (String numStr : num1_numN) {
            num1 = new BigDecimal(numStr);
            num1.setScale(scale,roundingMode);
            bigDecimalList.add(num1);
        }

        // Order matters: the first value is the dividend and each later value divides the running
        // quotient.
        return divideDecimalsScaled(roundingMode,scale,bigDecimalList.toArray(new BigDecimal[bigDecimalList.size()]));
    }

    /**
     * divide numbers given as doubles.
     * @param doubles operands
     * @return  BigDecimal
     */
    public static BigDecimal divideDoubles(double... doubles) {
        List<String> results = new ArrayList<>();
        for (double val : doubles) {
            results.add(Double.toString(val));
        }
        // For example 7.0 and 2.0 give 3.50; a 0.0 divisor makes BigDecimal.divide throw
        // ArithmeticException.
        return DecimalUtils.divideStrings(results.toArray(new String[results.size()]));
    }

    /**
     * divide string numbers.
     * @param num1_numN operands
     * @return  BigDecimal
     */
    public static BigDecimal divideStrings(String... num1_numN) {
        // At scale 2 with HALF_UP, 10 divided by 3 gives 3.33 and 2 divided by 3 gives 0.67.
        return divideStringsScaled(RoundingMode.HALF_UP, 2, num1_numN);
    }


    /**
     * Multiply decimal values
     * @return BigDecimal of product.
     */
    public static BigDecimal multiplyDecimalsScaled(RoundingMode roundingMode, int scale, BigDecimal... decimals) {
        BigDecimal result = new BigDecimal(0);
        result.setScale(scale, roundingMode);
        // With no factors the zero created above is returned; otherwise the first factor seeds the
        // product and each later one is multiplied in, in order.
        if (decimals.length > 0) {
            result = decimals[0];
            for(int i=1; i < decimals.length; i++) {
                result = result.multiply(decimals[i]);
            }
        }
        return result;
    }

    /**
     * Subtract decimal values
     * @return BigDecimal of difference.
     */
    public static BigDecimal subtractDecimalsScaled(RoundingMode roundingMode, int scale, BigDecimal... decimals) {
        BigDecimal result = new BigDecimal(0);
        result.setScale(scale, roundingMode);
        // Intermediate differences keep full precision and only the final one is rounded; with no
        // operands the result is 0 at the requested scale, e.g. 0.00 for scale 2.
        if (decimals.length > 0) {
            result = decimals[0];
            for(int i=1; i < decimals.length; i++) {
                result = result.subtract(decimals[i]);
            }
        }
        return result.setScale(scale, roundingMode);
    }

    /**
     * Add decimal values
     * @return BigDecimal of sum.
     */
    public static BigDecimal addDecimalsScaled(RoundingMode roundingMode, int scale, BigDecimal... decimals) {
        BigDecimal result = new BigDecimal(0);
        result.setScale(scale, roundingMode);
        // Like subtraction, the running sum is exact and rounding happens once at the end, so
        // 0.004 plus 0.004 gives 0.008 and then 0.01, not 0.00 + 0.00.
        if (decimals.length > 0) {
            result = decimals[0];
            for(int i=1; i < decimals.length; i++) {
                result = result.add(decimals[i]);
            }
        }
        return result.setScale(scale, roundingMode);
    }


    /**
     * Cut the value down to two decimal places.
     */
    public static double floorToCents(double a) {
        // Traced: 2.555 gives 255.5000, the floor gives 255.0, and division at scale 2 gives 2.55.
        // For -2.555 the floor moves to -256.0, so the result is -2.56, away from zero.
        double result = DecimalUtils.multiplyDoubles(a, 100.0).doubleValue(); // 2.55, 5000.0
        result = Math.floor(result); // 255, 500000
        result = DecimalUtils.divideDoubles(result, 100.0).doubleValue();
        return result;
    }

    /**
     *  Divide decimal values, each step rounded to the given scale.
     *
     * @return BigDecimal of quotient.
     */
    public static BigDecimal divideDecimalsScaled(RoundingMode roundingMode, int scale, BigDecimal... decimals) {
        BigDecimal result = new BigDecimal(0);
        result.setScale(scale, roundingMode);
        if (decimals.length > 0) {
            result = decimals[0];
            for(int i=1; i < decimals.length; i++) {
                // Each step rounds to the scale before the next division, so 2, 3, 2 gives 0.67
                // then 0.34, not the 0.33 of one exact division; a zero divisor throws
                // ArithmeticException.
                result = result.divide(decimals[i], scale, roundingMode);
            }
        }
        return result;
    }

    /**
     * checks amount value is positive.
     */
    public static boolean isPositive(double a) {
        // False for 0.0, -0.0 and NaN, since none of them compares greater than 0.0.
        return isGreater(a, 0.0);
    }

    /**
     *  divide numbers given as longs.
     * @param numbers operands
     * @return BigDecimal of quotient.
     */
    public static BigDecimal divideLongs(long... numbers) {
        // For example 12345 and 100 give 123.45, and 1 and 3 give 0.33.
        String[] doubleStrings = new String[numbers.length];
        int size = numbers.length;
        for (int i = 0; i < size; i++) {
            doubleStrings[i] = Long.toString(numbers[i]);
        }
        return DecimalUtils.divideStrings(doubleStrings);
    }

    public static BigDecimal divideDecimals(BigDecimal... decimals) {
        return divideDecimalsScaled(RoundingMode.HALF_UP, 2, decimals);
    }

    /**
     * chcek {@code a >= b}.
     */
    public static boolean isGreaterOrEqual(double a, double b) {
        return a >= b;
    }

    /**
     * construct a BigDecimal from a string.
     */
    public static BigDecimal parseDecimal(String val) {
        //remove spaces
        BigDecimal bigDecimal = new BigDecimal(val.replace(" ", ""));
        bigDecimal.setScale(2, RoundingMode.HALF_UP);
        // The value keeps the scale written in the text, so "1 234.5" yields 1234.5 with scale 1.
        // Only the space character is stripped; a tab or other character left in place makes the
        // constructor throw NumberFormatException, and a null argument fails at replace.
        return bigDecimal;
    }

    public static BigDecimal toDecimal(double val) {
        // new BigDecimal(double) captures the exact binary value, so 2.675, stored as
        // 2.67499999..., rounds to 2.67 with HALF_UP.
        BigDecimal bigDecimal = new BigDecimal(val);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal;
    }

    public static BigDecimal parseDecimalScaled(String s, int scale, RoundingMode roundingMode) {
        //remove spaces
        BigDecimal decimal = new BigDecimal(s.replace(" ", ""));
        decimal.setScale(scale, roundingMode);
        return decimal;
    }

    /**
     * convert from cents to real value
     *
     * @param centsValue amount in cents
     * @return formatted amount
     */
    public static String formatCents(long centsValue) {
        // Dividing by 100 through divideLongs is exact at scale 2, so 12345 becomes 123.45 and 100
        // becomes 1.00, which the shared format prints with no fraction digits. The amount passes
        // through a double before formatting.
        BigDecimal realAmount = DecimalUtils.divideLongs(centsValue, 100);
        return decimalFormat.format(realAmount.doubleValue());
    }

    public static BigDecimal toDecimalScaled(double val, int scale, RoundingMode roundingMode) {
        // Rounds the exact binary value, so 0.125, which is exact in binary, gives 0.13 with
        // HALF_UP and 0.12 with HALF_EVEN at scale 2.
        BigDecimal bigDecimal = new BigDecimal(val);
        bigDecimal = bigDecimal.setScale(scale, roundingMode);
        return bigDecimal;
    }

    /**
     * return the value if it is positive, else 0.
     */
    public static double clampToPositive(double val) {
        // Read as signed longs, the bit patterns of positive doubles rise with their value, and
        // any double with the sign bit set reads as a negative long. So 2.5 is returned, -2.5 and
        // -0.0 give 0, and canonical NaN, whose sign bit is clear, is returned as it is.
        return Double.doubleToLongBits(val) > Double.doubleToLongBits(0) ? val : 0;

    }

    /**
     * check {@code a > b}.
     */
    public static boolean isGreater(double a, double b) {
        return a > b;
    }

    /**
     * parse a long to BigDecimal
     */
    public static BigDecimal toDecimalLong(long val) {
        BigDecimal bigDecimal = new BigDecimal(val);
        bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal;
    }

    /**
     * @return  BigDecimal represent 0
     */
    public static BigDecimal zero() {
        BigDecimal bigDecimal = new BigDecimal(0);
        bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal;
    }

    /**
     * formatting decimal.
     * @param decimal value
     * @return  formatted string
     */
    public static String formatDecimal(BigDecimal decimal) {
        // Converting to double first gives the same rounding and output as formatNumber for the
        // same value.
        return decimalFormat.format(decimal.doubleValue());
    }

    /**
     * The short-named methods here and below only forward their arguments to the longer-named
     * methods.
     */
    public static BigDecimal multiply(BigDecimal... decimals) {
        return multiplyDecimals(decimals);
    }

    public static BigDecimal divide(BigDecimal... decimals) {
        return divideDecimals(decimals);
    }

    public static BigDecimal divide(long... numbers) {
        return divideLongs(numbers);
    }

    public static BigDecimal parse(String val) {
        return parseDecimal(val);
    }

    public static BigDecimal valueOf(long val) {
        return toDecimalLong(val);
    }

    public static String format(double value) {
        return formatNumber(value);
    }

    /**
     * construct a BigDecimal from the string after spaces are removed, starting at the given offset.
     */
    public static BigDecimal parseDecimalAt(String s, int offset) {
        //remove spaces
        s = s.replace(" ", "");
        // The offset counts characters in the string after spaces are removed, so "$ 12.30"
        // becomes "$12.30" and offset 1 parses 12.30. An offset past the end makes the constructor
        // throw NumberFormatException.
        BigDecimal decimal = new BigDecimal(s.toCharArray(), offset, s.length() - offset);
        decimal.setScale(2, RoundingMode.HALF_UP);
        return decimal;
    }

    public static CharSequence buildSizedText(String text, int firstSize, int secondSize) {
        try {
            // The split point is the first match of a decoded marker. index > 0 requires the
            // marker to be present and not the first character; otherwise the whole text gets
            // firstSize.
            int index = text.indexOf(Strings.decode(""));
            if (index > 0) {
                // The first part keeps the character at the match, so that character takes
                // firstSize and everything after it takes secondSize.
                String firstPart = text.substring(0, index + 1);
                String secondPart = text.substring(index + 1);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                SpannableString part = new SpannableString(firstPart);
                // AbsoluteSizeSpan with one int argument takes pixels, so each size goes through
                // SystemInfo.toPx with the application context first. EXCLUSIVE_EXCLUSIVE keeps
                // text later inserted at a part's edges from taking that part's size.
                part.setSpan(new AbsoluteSizeSpan(SystemInfo.toPx(ApolloApplication.getAppContext(), firstSize)), 0, firstPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(part);
                part = new SpannableString(secondPart);
                part.setSpan(new AbsoluteSizeSpan(SystemInfo.toPx(ApolloApplication.getAppContext(), secondSize)), 0, secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(part);
                return stringBuilder;
            } else {

                SpannableString firstPart = new SpannableString(text);
                firstPart.setSpan(new AbsoluteSizeSpan(SystemInfo.toPx(ApolloApplication.getAppContext(), firstSize)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return firstPart;

            }
        } catch (Exception r) {
            // Any failure, a null text included, returns the text without spans, which is null in
            // that case.
            r.printStackTrace();
            return text;
        }
    }

}
