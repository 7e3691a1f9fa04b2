/*
 * Connects NearbyAlarmFragment to its layout: the constructor finds the required list view by id
 * and assigns it to the fragment, and unbind clears it and the target.
 */
package com.sydatro.forestrygis.fragment.partolalarm;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.ui.PullToRefreshListView;

public class NearbyAlarmFragment_ViewBinding implements Unbinder {
  private NearbyAlarmFragment target;

  public NearbyAlarmFragment_ViewBinding(NearbyAlarmFragment target, View source) {
    this.target = target;

    target.lvNearWarn = Utils.findRequiredViewAsType(source, R.id.lv_near_warn, "field 'lvNearWarn'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    NearbyAlarmFragment target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvNearWarn = null;
  }
}
