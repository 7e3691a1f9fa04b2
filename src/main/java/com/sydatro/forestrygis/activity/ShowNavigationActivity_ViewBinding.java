/*
 * ButterKnife view binder for ShowNavigationActivity: it assigns the map view field from the
 * layout, and unbind clears it.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.sydatro.forestrygis.R;

public class ShowNavigationActivity_ViewBinding implements Unbinder {
  private ShowNavigationActivity target;

  public ShowNavigationActivity_ViewBinding(ShowNavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowNavigationActivity_ViewBinding(ShowNavigationActivity target, View source) {
    this.target = target;

    // Throws when the id is absent or isn't a MapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    ShowNavigationActivity target = this.target;
    // target is nulled first, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}
