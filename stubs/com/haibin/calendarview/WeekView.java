/*
 * Stand-in for the haibin CalendarView library's WeekView (the library is not served): the week
 * of the selected day, drawn through the hooks the project's week views override: onDrawSelected
 * draws the selection and returns whether the scheme is drawn too, onDrawScheme draws the scheme,
 * onDrawText the text.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> days() {
        return calendarView.weekDays();
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected) {
        if (selected ? onDrawSelected(canvas, day, x, hasScheme) && hasScheme : hasScheme) {
            onDrawScheme(canvas, day, x);
        }
        onDrawText(canvas, day, x, hasScheme, selected);
    }
}
