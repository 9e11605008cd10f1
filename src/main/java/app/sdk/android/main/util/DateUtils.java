package app.sdk.android.main.util;

import app.sdk.core.main.util.EventRecorder;
import app.sdk.main.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class DateUtils {

    public static long daysBetween(long start, long end) {
        return (end - start) / (1000 * 60 * 60 * 24);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String formatNow(String pattern) {
        return formatTime(pattern, now());
    }

    public static String formatTime(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(time);
    }

    /**
     * A one-off id: the current time in milliseconds followed by four random digits.
     */
    public static String generateNonce() {
        return now() + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    public static String formatDate(Calendar start) {
        SimpleDateFormat df = new SimpleDateFormat(Strings.decode(""));
        return df.format(start.getTimeInMillis());
    }

    /**
     * Calculate the date of period before the selected date.
     *
     * @param selectedDate the selected date in milliseconds.
     * @param timePeriod  2 for week, 3 for month, any other value for day.
     * @return period before calendar.
     */
    public static Calendar shiftPeriod(long selectedDate, int timePeriod) {
        Calendar startTime = truncateCalendar(selectedDate,timePeriod);
        switch (timePeriod) {
            case 1:
                startTime.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case 2:
            {
                int dayOfWeek = startTime.get(Calendar.DAY_OF_WEEK);
                EventRecorder
                        .recordEvent(Strings.decode(""), Strings.decode("") + dayOfWeek);
                if (dayOfWeek == Calendar.SUNDAY) {
                    startTime.add(Calendar.WEEK_OF_YEAR, -1);
                }

                dayOfWeek *= -1;
                dayOfWeek += 1;
                startTime.add(Calendar.DAY_OF_YEAR, dayOfWeek);
            }
            break;

            case 3:
            {
                startTime.add(Calendar.MONTH, -1);
            }
            break;
            default:
            {
                startTime.add(Calendar.DAY_OF_YEAR, -1);
            }
            break;

        }
        return startTime;
    }

    /**
     * Convert specify start time to calendar date, truncate to day, without hours.
     * For period 3 it is truncated to the first day of the month.
     *
     * @param startTime  time in milliseconds.
     * @param timePeriod the time period.
     * @return  calendar.
     */
    public static Calendar truncateCalendar(long startTime, int timePeriod) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);

        int year = startCalendar.get(Calendar.YEAR);
        int month = startCalendar.get(Calendar.MONTH);
        Calendar calendar = Calendar.getInstance();

        if(timePeriod==3){
            calendar.set(year, month, 1, 0, 0, 0);
        }else{
            int day = startCalendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(year, month, day, 0, 0, 0);
        }

        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

}
