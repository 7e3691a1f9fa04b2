/*
 * ButterKnife view binder for SignActivity: it fills the tab strip and pager fields from the
 * layout, and unbind clears them.
 */
package com.sydatro.forestrygis.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  public SignActivity_ViewBinding(SignActivity target) {
    // The one-argument form searches the window's decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  public SignActivity_ViewBinding(SignActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws on a missing id or a wrong view type, which surfaces layout
    // mismatches as soon as the activity binds.
    target.mtlLayout = Utils.findRequiredViewAsType(source, R.id.mtl_layout, "field 'mtlLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    SignActivity target = this.target;
    // target is cleared first, so any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtlLayout = null;
    target.viewPager = null;
  }
}
