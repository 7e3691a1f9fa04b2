/*
 * Binds PatrolAlarmActivity's tab strip and view pager fields to the mtl_layout and viewPager
 * views under a source root. Each lookup throws if its view is absent or of another type. unbind
 * nulls both fields and throws if called a second time.
 */
package com.sydatro.forestrygis.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;

public class PatrolAlarmActivity_ViewBinding implements Unbinder {
  private PatrolAlarmActivity target;

  public PatrolAlarmActivity_ViewBinding(PatrolAlarmActivity target) {
    // Uses the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public PatrolAlarmActivity_ViewBinding(PatrolAlarmActivity target, View source) {
    this.target = target;

    target.mtlLayout = Utils.findRequiredViewAsType(source, R.id.mtl_layout, "field 'mtlLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PatrolAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtlLayout = null;
    target.viewPager = null;
  }
}
