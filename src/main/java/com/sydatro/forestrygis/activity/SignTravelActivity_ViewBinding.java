/*
 * ButterKnife binder for SignTravelActivity: it assigns the map view and button fields and routes
 * button clicks to onViewClicked. unbind clears all of it.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.sydatro.forestrygis.R;

public class SignTravelActivity_ViewBinding implements Unbinder {
  private SignTravelActivity target;

  /**
   * The button is kept here so unbind can detach its click listener.
   */
  private View clickedView;

  public SignTravelActivity_ViewBinding(SignTravelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignTravelActivity_ViewBinding(final SignTravelActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
    View view;
    // A single lookup serves both the field and the click binding. It throws if the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_sign_travel, "field 'btnSignTravel' and method 'onViewClicked'");
    target.btnSignTravel = Utils.castView(view, R.id.btn_sign_travel, "field 'btnSignTravel'", Button.class);
    clickedView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SignTravelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind throws.
    this.target = null;

    target.mMapView = null;
    target.btnSignTravel = null;

    // Detaching the listener drops its reference to the activity once the binding is cleared.
    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
