/*
 * Checks DateUtils on local-time calendars: truncation to a day or month start, stepping back one
 * period, counting whole days between two instants, and formatting a time with a pattern.
 */
package app.sdk.android.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtilsTest {

    /**
     * The month is the zero-based Calendar constant, and the minute is fixed at 30, so every
     * truncation must also clear the minutes.
     */
    private static long at(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 30).getTimeInMillis();
    }

    /**
     * Prints the month one-based, then the hour, minute and millisecond, so a result cut to
     * midnight reads "0:0:0".
     */
    private static String day(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH)
                + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.MILLISECOND);
    }

    @Test
    public void truncatesToTheDayOrToTheFirstDayOfTheMonth() {
        assertEquals("2024-3-15 0:0:0", day(DateUtils.truncateCalendar(at(2024, Calendar.MARCH, 15, 18), 1)));
        assertEquals("2024-3-1 0:0:0", day(DateUtils.truncateCalendar(at(2024, Calendar.MARCH, 15, 18), 3)));
    }

    @Test
    public void shiftsByPeriod() {
        // day: the day before
        assertEquals("2024-2-29 0:0:0", day(DateUtils.shiftPeriod(at(2024, Calendar.MARCH, 1, 9), 1)));
        // week: back to the Sunday that starts the week; from a Sunday, the Sunday before
        assertEquals("2024-3-10 0:0:0", day(DateUtils.shiftPeriod(at(2024, Calendar.MARCH, 13, 9), 2)));
        // 10 March 2024 is a Sunday, so the shift goes a whole week back to 3 March rather than
        // staying put.
        assertEquals("2024-3-3 0:0:0", day(DateUtils.shiftPeriod(at(2024, Calendar.MARCH, 10, 9), 2)));
        // month: the first day of the month before, which a notice shown last month reaches and one shown this month does not
        assertEquals("2024-2-1 0:0:0", day(DateUtils.shiftPeriod(at(2024, Calendar.MARCH, 15, 9), 3)));
        assertTrue(DateUtils.shiftPeriod(at(2024, Calendar.MARCH, 15, 9), 3).compareTo(DateUtils.truncateCalendar(at(2024, Calendar.FEBRUARY, 10, 9), 3)) >= 0);
        assertFalse(DateUtils.shiftPeriod(at(2024, Calendar.MARCH, 15, 9), 3).compareTo(DateUtils.truncateCalendar(at(2024, Calendar.MARCH, 2, 9), 3)) >= 0);
    }

    @Test
    public void wholeDaysBetweenAndFormatting() {
        // 1 March 9:30 to 3 March 9:30 is 48 hours, giving 2. Ending at 8:30 leaves 47 hours,
        // giving 1, so elapsed time is floored to whole days rather than calendar dates being
        // counted.
        assertEquals(2, DateUtils.daysBetween(at(2024, Calendar.MARCH, 1, 9), at(2024, Calendar.MARCH, 3, 8) + 3_600_000));
        assertEquals(1, DateUtils.daysBetween(at(2024, Calendar.MARCH, 1, 9), at(2024, Calendar.MARCH, 3, 8)));
        assertEquals("2024-03-15", DateUtils.formatTime("yyyy-MM-dd", at(2024, Calendar.MARCH, 15, 9)));
    }
}
