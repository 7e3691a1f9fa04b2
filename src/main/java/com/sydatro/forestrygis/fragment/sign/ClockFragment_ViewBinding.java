/*
 * Connects ClockFragment to its layout. The constructor finds each required view by id, stores it
 * in the fragment's field and routes taps on the sign button to onViewClicked. unbind clears those
 * fields and the listener again.
 */
package com.sydatro.forestrygis.fragment.sign;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.sydatro.forestrygis.R;

public class ClockFragment_ViewBinding implements Unbinder {
  private ClockFragment target;

  private View btnSignView;

  public ClockFragment_ViewBinding(final ClockFragment target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.mtvGpsTime = Utils.findRequiredViewAsType(source, R.id.mtv_gps_time, "field 'mtvGpsTime'", TextView.class);
    // The button is looked up once and kept in btnSignView so that unbind can remove its click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'onViewClicked'");
    target.btnSign = Utils.castView(view, R.id.btn_sign, "field 'btnSign'", Button.class);
    btnSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClockFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.listView = null;
    target.mtvGpsTime = null;
    target.btnSign = null;

    btnSignView.setOnClickListener(null);
    btnSignView = null;
  }
}
