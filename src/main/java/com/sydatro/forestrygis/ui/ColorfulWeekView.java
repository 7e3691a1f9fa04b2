package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * Week-row version of ColorfulMonthView. There is no y offset, so vertical positions are measured
 * from the top of the view.
 */
public class ColorfulWeekView extends WeekView {


    private int radius;

    public ColorfulWeekView(Context context) {
        super(context);

        //兼容硬件加速无效的代码
        setLayerType(View.LAYER_TYPE_SOFTWARE, o);
        // Keeps the software layer set above, because the blur filter is ignored under hardware
        // acceleration.
        o.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));

        //设置阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, n);
        n.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void e() {
        // Same rounding as the month view: min 50 gives 50 / 5 * 2 = 20.
        radius = Math.min(w, v) / 5 * 2;
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        int cx = x + w / 2;
        int cy = v / 2;
        canvas.drawCircle(cx, cy, radius, o);

        return true;
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x) {
        int cx = x + w / 2;
        int cy = v / 2;
        canvas.drawCircle(cx, cy, radius, n);
    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + w / 2;
        // The offset is negative. With v = 80, the day baseline is this.x - 10 and the lunar
        // baseline is this.x + 8.
        int top = -v / 8;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, q);
            canvas.drawText(calendar.getLunar(), cx, this.x + v / 10, k);

        } else if (hasScheme) {
            // Unlike the month view, there is no c(calendar) or current-month check, so every
            // non-today day uses p.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, calendar.isCurrentDay() ? this.r : p);
            canvas.drawText(calendar.getLunar(), cx, this.x + v / 10, m);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.x + top, calendar.isCurrentDay() ? this.r : h);
            canvas.drawText(calendar.getLunar(), cx, this.x + v / 10, j);

        }
    }
}
