/*
 * Binding that finds mtl_layout and viewPager in the given root and stores them in
 * DataCollectActivity.mtlLayout and viewPager. The single-argument constructor uses the window's
 * decor view as that root. Both views are required, and unbind clears the two fields.
 */
package com.sydatro.forestrygis.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;

@SuppressWarnings("ALL")
public class DataCollectActivity_ViewBinding implements Unbinder{
  private DataCollectActivity target;

  public DataCollectActivity_ViewBinding(DataCollectActivity target) {
    // The decor view covers the whole window, so the lookups search everything set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DataCollectActivity_ViewBinding(DataCollectActivity target, View source) {
    this.target = target;
    target.mtlLayout = Utils.findRequiredViewAsType(source, R.id.mtl_layout, "field 'mtlLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  public void unbind() {
    DataCollectActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtlLayout = null;
    target.viewPager = null;
  }
}
