package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * Draws each day cell with a solid blur around its circle. The field names are used as the
 * MonthView base declares them.
 */
public class ColorfulMonthView extends MonthView {

    private int radius;

    public ColorfulMonthView(Context context) {
        super(context);

        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        // BlurMaskFilter is ignored on hardware-accelerated canvases on many Android versions. The
        // software layer set just above must stay in place, or the blur will not show.
        o.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));

        //设置阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, n);
        n.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void e() {
        // Integer division runs first. With min 50 this gives 50 / 5 = 10, then 20. The radius is
        // about two fifths of the smaller of w and v.
        radius = Math.min(w, v) / 5 * 2;
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        int cx = x + w / 2;
        int cy = y + v / 2;
        canvas.drawCircle(cx, cy, radius, o);
        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + w / 2;
        int cy = y +v  / 2;
        canvas.drawCircle(cx, cy, radius, n);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + w / 2;
        // With v = 80, top is y - 10. The day number baseline is this.x + y - 10 and the lunar
        // baseline is this.x + y + 8.
        int top = y - v / 8;

        boolean isInRange = c(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, q);
            canvas.drawText(calendar.getLunar(), cx, this.x + y + v / 10, k);
        } else if (hasScheme) {
            // Today always takes r. Days outside the current month, or where c(calendar) is false,
            // fall back to this.i.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, calendar.isCurrentDay() ? r : calendar.isCurrentMonth() && isInRange ? p : this.i);
            canvas.drawText(calendar.getLunar(), cx, this.x + y + v / 10, m);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, calendar.isCurrentDay() ? r : calendar.isCurrentMonth() && isInRange ? h : this.i);
            canvas.drawText(calendar.getLunar(), cx, this.x + y + v / 10, j);
        }
    }
}
