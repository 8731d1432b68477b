/*
 * Static date helpers built on the default Calendar and time zone: day normalization, same-day
 * tests, one-day stepping, building dates from parts, reading fields and formatting month names
 * and app dates.
 */
package net.elteto.android.mcmep.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Returns a new Date at 00:00:00.000 of the same day in the default time zone; the argument is
     * not changed.
     */
    public static Date dateAtMidnight(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static boolean isToday(Date date) {
        Date midnightDate = dateAtMidnight(date);
        Date midnightNow = dateAtMidnight(new Date());
        // True only when both dates fall on the same calendar day, since both sides are normalized
        // to midnight.
        return !midnightDate.before(midnightNow) && !midnightDate.after(midnightNow);
    }

    public static Date advance(Date date, boolean up) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add rolls over month and year, so the last day of a month plus one gives the
        // first of the next.
        c.add(Calendar.DATE, up ? 1 : -1);
        return c.getTime();
    }

    public static SimpleDateFormat getMepDateFormat() {
        // Day has no leading zero and month always two digits, such as 5.03 followed by the year.
        return new SimpleDateFormat("d.MM.yyyy");
    }

    public static Date getDate(int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        // Month is zero-based as in Calendar (0 is January); time of day is kept from the current
        // moment, not reset.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        return c.getTime();
    }

    public static int getField(int calField, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(calField);
    }

    public static String getMonthName(Date date) {
        // Full month name in the device's default locale.
        SimpleDateFormat monthDate = new SimpleDateFormat("MMMM", Locale.getDefault());
        return monthDate.format(date);
    }

}
