/*
 * Connects VacateFragment to its layout. The constructor finds each required view by id and stores
 * it in the matching field. It also sends taps on the month-day text and on fl_current to
 * onViewClicked with the tapped view. unbind nulls every field and removes both listeners.
 */
package com.sydatro.forestrygis.fragment.sign;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.sydatro.forestrygis.R;

public class VacateFragment_ViewBinding implements Unbinder {
  private VacateFragment target;

  private View monthDayView;

  private View currentView;

  public VacateFragment_ViewBinding(final VacateFragment target, View source) {
    this.target = target;

    View view;
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    // This view is both stored in mTextMonthDay and given a click listener, so it is kept in
    // monthDayView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_month_day, "field 'mTextMonthDay' and method 'onViewClicked'");
    target.mTextMonthDay = Utils.castView(view, R.id.tv_month_day, "field 'mTextMonthDay'", TextView.class);
    monthDayView = view;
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
    // fl_current has no field in the fragment; the view is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.fl_current, "method 'onViewClicked'");
    currentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VacateFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.mTextMonthDay = null;
    target.mTextYear = null;
    target.mTextLunar = null;
    target.mTextCurrentDay = null;
    target.mRelativeTool = null;
    target.mCalendarLayout = null;
    target.mTextInfo = null;

    // Removing the listeners stops taps from reaching the fragment after its fields have been
    // cleared.
    monthDayView.setOnClickListener(null);
    monthDayView = null;
    currentView.setOnClickListener(null);
    currentView = null;
  }
}
