package app.sdk.android.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;

public class DecimalUtilsTest {

    @Test
    public void fenAndYuan() {
        assertEquals("123.45", DecimalUtils.formatCents(12345));
        assertEquals(new BigDecimal("6.48"), DecimalUtils.divide(new long[]{648, 100}));
        assertEquals(new BigDecimal("1200"), DecimalUtils.multiplyLongs(12, 100));
        assertEquals(new BigDecimal("123.00"), DecimalUtils.multiplyStrings("1.23", "100"));
        assertEquals(new BigDecimal("12.50"), DecimalUtils.parseDecimalAt("x 12.50", 1));
    }

    @Test
    public void roundingModes() {
        // division rounds half up at two places
        assertEquals(new BigDecimal("0.33"), DecimalUtils.divideLongs(1, 3));
        assertEquals(new BigDecimal("0.67"), DecimalUtils.divideLongs(2, 3));
        assertEquals(new BigDecimal("0.13"), DecimalUtils.divideDoubles(1.0, 8.0));
        // the shown amount rounds up at two places and drops trailing zeros
        assertEquals("1.24", DecimalUtils.format(1.231));
        assertEquals("3", DecimalUtils.formatNumber(3.0));
        // differences and sums round half up at two places
        assertEquals(new BigDecimal("8.77"), DecimalUtils.subtractDoubles(10.0, 1.234));
        assertEquals(new BigDecimal("1.13"), DecimalUtils.addDoubles(1.0, 0.125));
        // a double comes at two places, or at the scale and rounding asked for
        assertEquals(new BigDecimal("0.10"), DecimalUtils.toDecimal(0.1));
        assertEquals(new BigDecimal("0.1"), DecimalUtils.toDecimalScaled(0.19, 1, java.math.RoundingMode.DOWN));
        // cutting to cents floors
        assertEquals(2.55, DecimalUtils.floorToCents(2.559), 0.0);
        assertEquals(0.0, DecimalUtils.clampToPositive(-2.0), 0.0);
    }

    @Test
    public void comparesNegativeAmounts() {
        assertTrue(DecimalUtils.isGreater(-1.0, -2.0));
        assertFalse(DecimalUtils.isGreaterOrEqual(-2.0, -1.0));
    }
}
