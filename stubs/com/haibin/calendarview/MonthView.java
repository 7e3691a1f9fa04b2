/*
 * Stand-in for the haibin CalendarView library's MonthView (the library is not served): six weeks
 * around the shown month, drawn through the hooks the project's month views override: a(canvas,
 * day, x, y, hasScheme) draws the selection and returns whether the scheme is drawn too,
 * a(canvas, day, x, y) draws the scheme, a(canvas, day, x, y, hasScheme, isSelected) the text.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> days() {
        return calendarView.monthDays();
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected) {
        if (selected ? a(canvas, day, x, y, hasScheme) && hasScheme : hasScheme) {
            a(canvas, day, x, y);
        }
        a(canvas, day, x, y, hasScheme, selected);
    }
}
