/*
 * Draws a month grid where each scheme day shows a progress ring. The scheme string is parsed as a
 * whole percentage, converted to degrees, and drawn as a coloured arc clockwise from the top, with
 * a grey arc closing the circle. The selected day gets a filled circle of the same radius, set in
 * onPreviewHook, and only the day number is drawn as text.
 */
package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class ProgressMonthView extends MonthView {

    private int radius;

    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();

    public ProgressMonthView(Context context) {
        super(context);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        // dp2px rounds to the nearest pixel: 2.2 dp at density 3 is 6.6 + 0.5, cast to 7.
        progressPaint.setStrokeWidth(dp2px(context, 2.2f));
        progressPaint.setColor(0xBBF54A00);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(dp2px(context, 2.2f));
        backgroundPaint.setColor(0x90CFCFCF);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs first: with a smaller side of 60, 60 / 11 = 5 and the radius is
        // 20.
        radius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        int cx = x + mItemWidth /2  ;
        int cy = y + mItemHeight / 2 ;
        canvas.drawCircle(cx, cy, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth /2  ;
        int cy = y + mItemHeight / 2 ;
        // A scheme that is not an integer string makes parseInt throw NumberFormatException.
        int angle = schemeToAngle(Integer.parseInt(calendar.getScheme()));

        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // The ring colour is taken from each day's scheme colour, replacing the colour set in the
        // constructor.
        progressPaint.setColor(calendar.getSchemeColor());
        canvas.drawArc(oval, -90, angle, false, progressPaint);
        RectF bgOval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // The grey arc starts where the progress ends: at 25 percent the angle is 90, so the
        // progress sweeps from -90 to 0 and the background runs from 0 through 270 more degrees.
        canvas.drawArc(bgOval, angle - 90, 360 - angle, false, backgroundPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        int top = y ;
        int cx = x + mItemWidth / 2;

        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);

        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);

        }

    }

    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据scheme获取表示百分比的角度值
     */
    private static int schemeToAngle(int scheme) {
        return (int) (scheme * 3.6);
    }

}
