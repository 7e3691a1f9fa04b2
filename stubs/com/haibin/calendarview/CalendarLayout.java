/*
 * Stand-in for the haibin CalendarView library's CalendarLayout (the library is not served): a
 * vertical container for the CalendarView and what follows it; it does not fold the calendar.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
