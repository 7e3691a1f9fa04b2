/*
 * Stand-in for the haibin CalendarView library's base of MonthView and WeekView (the library is
 * not served): rows of seven days (Sunday first), each cell mItemWidth by mItemHeight pixels, drawn
 * through the subclass's hooks with the paints below.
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
    protected final Paint mCurMonthTextPaint;
    /** text of the other months' days */
    protected final Paint mOtherMonthTextPaint;
    /** lunar text of this month's days */
    protected final Paint mCurMonthLunarTextPaint;
    /** lunar text of the selected day */
    protected final Paint mSelectedLunarTextPaint;
    /** lunar text of a day with a scheme */
    protected final Paint mSchemeLunarTextPaint;
    /** the scheme mark, in the day's scheme colour */
    protected final Paint mSchemePaint;
    /** the selection mark */
    protected final Paint mSelectedPaint;
    /** text of a day with a scheme */
    protected final Paint mSchemeTextPaint;
    /** text of the selected day */
    protected final Paint mSelectTextPaint;
    /** text of today */
    protected final Paint mCurDayTextPaint;
    /** cell height */
    protected int mItemHeight;
    /** cell width */
    protected int mItemWidth;
    /** text baseline from the top of a cell */
    protected float mTextBaseLine;

    CalendarView calendarView;
    private final float density;
    private float downX;
    private float downY;

    BaseView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        // Colours and text sizes are fixed in this stub; the library's views take them from the
        // CalendarView's XML attributes.
        mCurMonthTextPaint = textPaint(0xFF333333, 15);
        mOtherMonthTextPaint = textPaint(0xFFBBBBBB, 15);
        mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
        mSelectedLunarTextPaint = textPaint(0xFFFFFFFF, 10);
        mSchemeLunarTextPaint = textPaint(0xFF666666, 10);
        mSchemePaint = fillPaint(DEFAULT_SCHEME_COLOR);
        mSelectedPaint = fillPaint(0xFF2196F3);
        mSchemeTextPaint = textPaint(0xFF333333, 15);
        mSelectTextPaint = textPaint(0xFFFFFFFF, 15);
        mCurDayTextPaint = textPaint(0xFFE53935, 15);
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

    /** Called before each drawing pass, once the cell size and text baseline are known. */
    protected void onPreviewHook() {
    }

    /** Whether the day lies in the calendar's range. */
    protected final boolean isInRange(Calendar calendar) {
        return calendarView.isInRange(calendar);
    }

    /** The days shown, in rows of seven. */
    abstract List<Calendar> days();

    /** Draws one day through the subclass's hooks; x, y is the cell's top left corner. */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean selected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        // Every cell is 56dp high here, whereas the library takes the cell height from the
        // CalendarView's calendar height attribute.
        mItemHeight = (int) (56 * density);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        setMeasuredDimension(width, mItemHeight * days().size() / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onPreviewHook();
        List<Calendar> days = days();
        for (int index = 0; index < days.size(); index++) {
            Calendar day = days.get(index);
            mSchemePaint.setColor(day.getSchemeColor() != 0 ? day.getSchemeColor() : DEFAULT_SCHEME_COLOR);
            drawDay(canvas, day, index % 7 * mItemWidth, index / 7 * mItemHeight, day.getScheme() != null, calendarView.isSelected(day));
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
            } else if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && mItemWidth > 0 && mItemHeight > 0) {
                int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
                if (index >= 0 && index < days().size()) {
                    calendarView.tapped(days().get(index));
                }
            }
        }
        return true;
    }
}
