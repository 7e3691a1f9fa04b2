/*
 * Binding that looks up the compass_pointer view, by default in the window's decor view, and
 * stores it in CompassActivity.mPointer. unbind clears that field again.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.ui.CompassView;

@SuppressWarnings("ALL")
public class CompassActivity_ViewBinding implements Unbinder{
  private CompassActivity target;

  public CompassActivity_ViewBinding(CompassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompassActivity_ViewBinding(CompassActivity target, View source) {
    this.target = target;
    target.mPointer = Utils.findRequiredViewAsType(source, R.id.compass_pointer, "field 'mPointer'", CompassView.class);
  }

  public void unbind() {
    CompassActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPointer = null;
  }
}
