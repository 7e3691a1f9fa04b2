/*
 * Formats and parses times with SimpleDateFormat in the default locale, and works out month
 * lengths with Calendar. Each call creates its own formatter, so no formatter is shared between
 * calls.
 */
package com.zenlenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatData(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * @return the time in milliseconds, or -1 when the text doesn't match the pattern
     */
    public static long parseDateString2Time(String date, String pattern) {
        if (date == null) {
            return -1;
        }
        try {
            // Parsing uses the default time zone, so the same text gives different millisecond
            // values in different zones.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * @param month 1..12
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field so only the year and month set next matter; the month is
        // shifted to Calendar's zero-based numbering, so month 2 of a leap year gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
