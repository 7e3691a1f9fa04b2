/*
 * Stand-in for the haibin CalendarView library's MonthView (the library is not served): six weeks
 * around the shown month, drawn through the hooks the project's month views override:
 * onDrawSelected draws the selection and returns whether the scheme is drawn too, onDrawScheme
 * draws the scheme, onDrawText the text.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {
    public MonthView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> days() {
        return calendarView.monthDays();
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected) {
        if (selected ? onDrawSelected(canvas, day, x, y, hasScheme) && hasScheme : hasScheme) {
            onDrawScheme(canvas, day, x, y);
        }
        onDrawText(canvas, day, x, y, hasScheme, selected);
    }
}
