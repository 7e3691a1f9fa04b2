/*
 * Stand-in for the haibin CalendarView library's base of MonthView and WeekView (the library is
 * not served): rows of seven days (Sunday first), each cell w by v pixels, drawn through the
 * subclass's hooks with the paints below, under the short names the project's views use.
 * A tap selects a day, a horizontal swipe turns the month, a swipe up shows the week view and a
 * swipe down the month view.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

abstract class BaseView extends View {
    private static final int DEFAULT_SCHEME_COLOR = 0xFFFF9800;

    /** text of this month's days */
    protected final Paint h;
    /** text of the other months' days */
    protected final Paint i;
    /** lunar text of this month's days */
    protected final Paint j;
    /** lunar text of the selected day */
    protected final Paint k;
    /** lunar text of a day with a scheme */
    protected final Paint m;
    /** the scheme mark, in the day's scheme colour */
    protected final Paint n;
    /** the selection mark */
    protected final Paint o;
    /** text of a day with a scheme */
    protected final Paint p;
    /** text of the selected day */
    protected final Paint q;
    /** text of today */
    protected final Paint r;
    /** cell height */
    protected int v;
    /** cell width */
    protected int w;
    /** text baseline from the top of a cell */
    protected float x;

    CalendarView calendarView;
    private final float density;
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        h = textPaint(0xFF333333, 15);
        i = textPaint(0xFFBBBBBB, 15);
        j = textPaint(0xFF999999, 10);
        k = textPaint(0xFFFFFFFF, 10);
        m = textPaint(0xFF666666, 10);
        n = fillPaint(DEFAULT_SCHEME_COLOR);
        o = fillPaint(0xFF2196F3);
        p = textPaint(0xFF333333, 15);
        q = textPaint(0xFFFFFFFF, 15);
        r = textPaint(0xFFE53935, 15);
    }

    private Paint textPaint(int color, int sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** Called before each drawing pass, once w, v and x are known. */
    protected void e() {
    }

    /** Whether the day lies in the calendar's range. */
    protected final boolean c(Calendar calendar) {
        return calendarView.isInRange(calendar);
    }

    /** The days shown, in rows of seven. */
    abstract List<Calendar> days();

    /** Draws one day through the subclass's hooks; x, y is the cell's top left corner. */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        w = width / 7;
        v = (int) (56 * density);
        Paint.FontMetrics metrics = h.getFontMetrics();
        x = v / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        setMeasuredDimension(width, v * days().size() / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        e();
        List<Calendar> days = days();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            n.setColor(day.getSchemeColor() != 0 ? day.getSchemeColor() : DEFAULT_SCHEME_COLOR);
            drawDay(canvas, day, index % 7 * w, index / 7 * v, day.getScheme() != null, calendarView.isSelected(day));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > 48 * density && Math.abs(dx) > Math.abs(dy)) {
                calendarView.turnMonth(dx < 0 ? 1 : -1);
            } else if (Math.abs(dy) > 48 * density) {
                calendarView.showWeek(dy < 0);
            } else if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && w > 0 && v > 0) {
                int index = (int) (event.getY() / v) * 7 + (int) (event.getX() / w);
                if (index >= 0 && index < days().size()) {
                    calendarView.tapped(days().get(index));
                }
            }
        }
        return true;
    }
}
