/*
 * Binds MainActivity's tab layout field to the mtl_layout view, throwing if that view is absent,
 * and clears the field on unbind; a second unbind throws.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlenix.tablayout.CommonTabLayout;
import com.sydatro.forestrygis.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Looks views up under the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mtlLayout = Utils.findRequiredViewAsType(source, R.id.mtl_layout, "field 'mtlLayout'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mtlLayout = null;
  }
}
