/*
 * Stand-in for the haibin CalendarView library's Calendar (the library is not served): a day, its
 * scheme (mark text and colour) and its Chinese lunar day text; toString is yyyyMMdd.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.io.Serializable;
import java.util.Date;

public class Calendar implements Serializable {
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;
    private boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** True for the days of the month the view shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        return year == today.get(java.util.Calendar.YEAR) && month == today.get(java.util.Calendar.MONTH) + 1
                && day == today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Local midnight at the start of the day. */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /** The lunar day (初一 .. 三十), or the lunar month's name on its first day; empty before Android 7. */
    public String getLunar() {
        // The library fills the lunar text on every Android level and gives festival and
        // solar-term names ahead of the day text; here only the day or the month name is given.
        if (Build.VERSION.SDK_INT < 24) {
            return "";
        }
        ChineseCalendar lunar = new ChineseCalendar(new Date(getTimeInMillis()));
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            return (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
        }
        return lunarDay <= 10 ? "初" + DIGITS[lunarDay] : lunarDay < 20 ? "十" + DIGITS[lunarDay - 10]
                : lunarDay == 20 ? "二十" : lunarDay < 30 ? "廿" + DIGITS[lunarDay - 20] : "三十";
    }

    @Override
    public String toString() {
        return String.valueOf(year * 10000 + month * 100 + day);
    }
}
