/*
 * Binds the activity's listView field to the R.id.listView view found in the window's decor view,
 * and clears it again on unbind. A missing view, or one that is not a ListView, fails at bind
 * time.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class SignTravelRecordActivity_ViewBinding implements Unbinder {
  private SignTravelRecordActivity target;

  public SignTravelRecordActivity_ViewBinding(SignTravelRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignTravelRecordActivity_ViewBinding(SignTravelRecordActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SignTravelRecordActivity target = this.target;
    // A second unbind call throws instead of doing nothing, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
