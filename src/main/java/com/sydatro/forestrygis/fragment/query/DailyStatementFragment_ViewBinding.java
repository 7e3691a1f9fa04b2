/*
 * Connects DailyStatementFragment to its layout: the constructor finds the required expandable
 * list by id and assigns it, and unbind clears it and the target.
 */
package com.sydatro.forestrygis.fragment.query;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class DailyStatementFragment_ViewBinding implements Unbinder {
  private DailyStatementFragment target;

  public DailyStatementFragment_ViewBinding(DailyStatementFragment target, View source) {
    this.target = target;

    target.exListView = Utils.findRequiredViewAsType(source, R.id.ex_listView, "field 'exListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    DailyStatementFragment target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exListView = null;
  }
}
