/*
 * Connects PersonOrbitCalendarFragment to its layout. The constructor finds each required view by
 * id and assigns it to the matching fragment field, and it routes clicks on the month-day label
 * and the current-day frame to onViewClicked. unbind may run once: it throws if the target is
 * already cleared, then sets every bound field to null and detaches both click listeners.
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

public class PersonOrbitCalendarFragment_ViewBinding implements Unbinder {
  private PersonOrbitCalendarFragment target;

  /**
   * Kept so unbind can remove the listener it set on the month-day label.
   */
  private View monthDayView;

  /**
   * fl_current has no fragment field of its own, so this is the only reference through which
   * unbind can detach its listener.
   */
  private View currentView;

  public PersonOrbitCalendarFragment_ViewBinding(final PersonOrbitCalendarFragment target,
      View source) {
    this.target = target;

    View view;
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    // The month-day view is looked up once and used both as a field and as a click source, so the
    // error message for a missing view names both.
    view = Utils.findRequiredView(source, R.id.tv_month_day, "field 'mTextMonthDay' and method 'onViewClicked'");
    target.mTextMonthDay = Utils.castView(view, R.id.tv_month_day, "field 'mTextMonthDay'", TextView.class);
    monthDayView = view;
    // DebouncingOnClickListener filters repeated clicks that arrive together, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mTextYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'mTextYear'", TextView.class);
    target.mTextLunar = Utils.findRequiredViewAsType(source, R.id.tv_lunar, "field 'mTextLunar'", TextView.class);
    target.mTextCurrentDay = Utils.findRequiredViewAsType(source, R.id.tv_current_day, "field 'mTextCurrentDay'", TextView.class);
    target.mRelativeTool = Utils.findRequiredViewAsType(source, R.id.rl_tool, "field 'mRelativeTool'", RelativeLayout.class);
    target.mCalendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'mCalendarLayout'", CalendarLayout.class);
    target.mTextInfo = Utils.findRequiredViewAsType(source, R.id.mtv_info, "field 'mTextInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_current, "method 'onViewClicked'");
    currentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PersonOrbitCalendarFragment target = this.target;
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

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // fragment after unbind.
    monthDayView.setOnClickListener(null);
    monthDayView = null;
    currentView.setOnClickListener(null);
    currentView = null;
  }
}
