/*
 * Binds GarrickRecordFormFragment's RecyclerView field from the layout and clears it again on
 * unbind.
 */
package com.sydatro.forestrygis.fragment.garricknotes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class GarrickRecordFormFragment_ViewBinding implements Unbinder {
  private GarrickRecordFormFragment target;

  public GarrickRecordFormFragment_ViewBinding(GarrickRecordFormFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GarrickRecordFormFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
