/*
 * Binds AreaMeasureFragment's RecyclerView by id, failing if the view is missing or of another
 * type, and unbind clears it again.
 */
package com.sydatro.forestrygis.fragment.datacollect;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class AreaMeasureFragment_ViewBinding implements Unbinder {
  private AreaMeasureFragment target;

  public AreaMeasureFragment_ViewBinding(AreaMeasureFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AreaMeasureFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
