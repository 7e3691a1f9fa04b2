/*
 * Stand-in for the haibin CalendarView library's CalendarView (the library is not served): a month
 * of days drawn by the month view its layout names (app:month_view, a MonthView subclass with a
 * (Context) constructor); a swipe up shows the week view named by app:week_view, if any. Days in
 * the scheme map (keyed by Calendar.toString()) carry that entry's scheme, or app:scheme_text when
 * the entry has none, and colour. Taps select a day in the range (onCalendarSelect, isClick true)
 * or report one out of it; a selection made in code reports isClick false. onMonthChange fires
 * when the shown month changes, and for the shown month when the listener is set.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** month is 1 to 12 */
        void onMonthChange(int year, int month);
    }

    private final MonthView monthView;
    private final WeekView weekView;
    private final String schemeText;
    private final List<Calendar> monthDays = new ArrayList<>();
    private Map<String, Calendar> schemes = new HashMap<>();
    private int minDate = 19710101;
    private int maxDate = 21001231;
    private int year;
    private int month;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String monthViewClass = null;
        String weekViewClass = null;
        String scheme = null;
        // Only month_view, week_view and scheme_text are read here, matched by local name. The
        // library's other attributes, such as colours, sizes, the year range and the week's first
        // day, are ignored, so weeks here always start on Sunday.
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            String name = attrs.getAttributeName(index);
            if ("month_view".equals(name)) {
                monthViewClass = attrs.getAttributeValue(index);
            } else if ("week_view".equals(name)) {
                weekViewClass = attrs.getAttributeValue(index);
            } else if ("scheme_text".equals(name)) {
                scheme = attrs.getAttributeValue(index);
            }
        }
        schemeText = scheme;
        monthView = (MonthView) create(context, monthViewClass);
        weekView = weekViewClass == null ? null : (WeekView) create(context, weekViewClass);
        year = getCurYear();
        month = getCurMonth();
        selected = day(year, month, getCurDay());
        buildMonth();
        addView(monthView);
        if (weekView != null) {
            weekView.setVisibility(GONE);
            addView(weekView);
        }
    }

    private BaseView create(Context context, String className) {
        try {
            BaseView view = (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            view.calendarView = this;
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("calendar view " + className, e);
        }
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
        if (listener != null) {
            listener.onMonthChange(year, month);
        }
    }

    /** Days outside these (both included) cannot be selected. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minDate = minYear * 10000 + minYearMonth * 100 + minYearDay;
        maxDate = maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
        refresh();
    }

    public void scrollToCurrent() {
        scrollToCalendar(getCurYear(), getCurMonth(), getCurDay());
    }

    /** Shows the day's month and selects the day, if it is in the range. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = day(year, month, day);
        if (isInRange(calendar)) {
            select(calendar, false);
        }
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = new HashMap<>(schemeDates);
        refresh();
    }

    public void clearSchemeDate() {
        schemes.clear();
        refresh();
    }

    boolean isInRange(Calendar calendar) {
        int date = Integer.parseInt(calendar.toString());
        return minDate <= date && date <= maxDate;
    }

    boolean isSelected(Calendar calendar) {
        return selected.toString().equals(calendar.toString());
    }

    List<Calendar> monthDays() {
        return monthDays;
    }

    /** Sunday to Saturday around the selected day. */
    List<Calendar> weekDays() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        day.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        return days(day, 7);
    }

    void tapped(Calendar calendar) {
        if (!isInRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        select(calendar, true);
    }

    /** Shows the month delta months on, unless it lies wholly outside the range. */
    void turnMonth(int delta) {
        // The month changes at once here, with no paging; the library moves between months in a
        // ViewPager.
        int next = year * 12 + month - 1 + delta;
        int nextYear = next / 12;
        int nextMonth = next % 12 + 1;
        int first = nextYear * 10000 + nextMonth * 100 + 1;
        // first + 30 is at least the month's last day
        if (first + 30 >= minDate && first <= maxDate) {
            showMonth(nextYear, nextMonth);
        }
    }

    void showWeek(boolean week) {
        if (weekView != null) {
            weekView.setVisibility(week ? VISIBLE : GONE);
            monthView.setVisibility(week ? GONE : VISIBLE);
        }
    }

    private void select(Calendar calendar, boolean isClick) {
        showMonth(calendar.getYear(), calendar.getMonth());
        selected = day(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        refresh();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private void showMonth(int year, int month) {
        if (year == this.year && month == this.month) {
            return;
        }
        this.year = year;
        this.month = month;
        refresh();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    private void refresh() {
        buildMonth();
        monthView.invalidate();
        if (weekView != null) {
            weekView.invalidate();
        }
    }

    /** Six weeks from the Sunday on or before the first of the shown month. */
    private void buildMonth() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        monthDays.clear();
        monthDays.addAll(days(day, 42));
    }

    private List<Calendar> days(java.util.Calendar from, int count) {
        List<Calendar> days = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            days.add(day(from.get(java.util.Calendar.YEAR), from.get(java.util.Calendar.MONTH) + 1, from.get(java.util.Calendar.DAY_OF_MONTH)));
            from.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(year == this.year && month == this.month);
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setScheme(TextUtils.isEmpty(scheme.getScheme()) ? (schemeText == null ? "" : schemeText) : scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }
}
