/*
 * Draws one calendar week row with a progress ring on each scheme day and a filled circle on the
 * selected day, both sized by onPreviewHook. Each scheme string is read as a whole percentage,
 * turned into degrees by schemeToAngle, and drawn as an arc clockwise from the top in a fixed
 * colour, with a grey arc for the rest of the circle.
 */
package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * Week-row version of ProgressMonthView. The ring centre is mItemHeight / 2 from the top of the
 * row.
 */
public class ProgressWeekView extends WeekView {

    private int radius;

    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();

    public ProgressWeekView(Context context) {
        super(context);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dp2px(context, 2.2f));
        progressPaint.setColor(0XBBF54A00);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(dp2px(context, 2.2f));
        backgroundPaint.setColor(0X90CFCFCF);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs first: a smaller side of 100 gives 100 / 11 = 9, then a radius of
        // 36.
        radius = Math.min(mItemWidth, mItemHeight) / 11 * 4;
    }


    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, radius, mSelectedPaint);

        // This returns false, where ProgressMonthView returns true from the same hook.
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // schemeToAngle truncates: 33 percent is 118.8, kept as 118 degrees. Values over 100 give
        // more than 360 degrees, so 120 gives 432 and a background sweep of -72.
        int angle = schemeToAngle(Integer.parseInt(calendar.getScheme()));
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // progressPaint keeps the constructor colour, since no scheme colour is applied here.
        canvas.drawArc(oval, -90, angle, false, progressPaint);
        RectF bgOval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(bgOval, angle - 90, 360 - angle, false, backgroundPaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // The baseline is mTextBaseLine with no offset, as the row has no y position.
        float top = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, mSelectTextPaint);

        } else if (hasScheme) {
            // There is no isInRange(calendar) check, only today and current-month state. Today
            // always takes mCurDayTextPaint.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Rounds to the nearest pixel: 2.2 dp at density 2 is 4.4 + 0.5, cast to 4.
     */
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
