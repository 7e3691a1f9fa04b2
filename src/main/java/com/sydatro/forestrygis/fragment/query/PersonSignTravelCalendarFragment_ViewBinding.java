/*
 * Binds PersonSignTravelCalendarFragment's view fields to its layout and sends clicks on
 * tv_month_day and fl_current to its onViewClicked. Construction must happen before the fragment's
 * initViews reads the bound fields. unbind clears those fields and both click listeners, and it
 * throws if called again on the same binding.
 */
package com.sydatro.forestrygis.fragment.query;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.sydatro.forestrygis.R;

public class PersonSignTravelCalendarFragment_ViewBinding implements Unbinder {

    private PersonSignTravelCalendarFragment target;
    private View viewMonthDay;
    private View viewCurrent;

    /**
     * Every lookup is required: a missing id or a view of the wrong type fails with the quoted
     * description.
     */
    public PersonSignTravelCalendarFragment_ViewBinding(
            final PersonSignTravelCalendarFragment target, View source) {
        this.target = target;

        View view;
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
        view = Utils.findRequiredView(source, R.id.tv_month_day, "field 'mTextMonthDay' and method 'onViewClicked'");
        target.mTextMonthDay = Utils.castView(view, R.id.tv_month_day, "field 'mTextMonthDay'", TextView.class);
        // This view reference outlives the cleared field so unbind can remove its listener.
        viewMonthDay = view;
        // Clicks go through a debouncing listener, which drops a repeat click arriving before the
        // previous one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTextYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'mTextYear'", TextView.class);
        target.mTextLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTextLunar'", TextView.class);
        target.mTextCurrentDay = Utils.findRequiredViewAsType(source, R.id.tv_current_day, "field 'mTextCurrentDay'", TextView.class);
        target.mRelativeTool = Utils.findRequiredViewAsType(source, R.id.rl_tool, "field 'mRelativeTool'", RelativeLayout.class);
        target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
        target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.mtv_info, "field 'mTextInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_current, "method 'onViewClicked'");
        viewCurrent = view;
        // fl_current has no field of its own; only its click handler is bound.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PersonSignTravelCalendarFragment target = this.target;
        // target being null means unbind has already run once on this binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCalendarView = null;
        target.mTextMonthDay = null;
        target.mTextYear = null;
        target.mTextLunar = null;
        target.mTextCurrentDay = null;
        target.mRelativeTool = null;
        target.mCalendarLayout = null;
        target.mTextInfo = null;

        // The listeners are removed through the saved views, because the target's fields are
        // already null at this point.
        viewMonthDay.setOnClickListener(null);
        viewMonthDay = null;
        viewCurrent.setOnClickListener(null);
        viewCurrent = null;
    }
}
