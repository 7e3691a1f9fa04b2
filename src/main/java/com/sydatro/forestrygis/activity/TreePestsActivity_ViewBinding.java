/*
 * Binds mtlLayout and viewPager to their views in the window's decor view, failing at bind time if
 * either id is missing or holds another type. Unbind nulls both fields so the activity no longer
 * holds the views.
 */
package com.sydatro.forestrygis.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlenix.tablayout.SlidingTabLayout;
import com.sydatro.forestrygis.R;

public class TreePestsActivity_ViewBinding implements Unbinder {
  private TreePestsActivity target;

  public TreePestsActivity_ViewBinding(TreePestsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TreePestsActivity_ViewBinding(TreePestsActivity target, View source) {
    this.target = target;

    target.mtlLayout = Utils.findRequiredViewAsType(source, R.id.mtl_layout, "field 'mtlLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TreePestsActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtlLayout = null;
    target.viewPager = null;
  }
}
