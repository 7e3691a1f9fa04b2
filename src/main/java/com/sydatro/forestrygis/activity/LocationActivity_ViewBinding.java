/*
 * Binds LocationActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks each id up in the given root view, stores the views in the activity's fields
 * and gives five of them a listener that forwards to onViewClicked. It keeps its own references to
 * those five so unbind can detach the listeners. unbind also clears every activity field set here.
 * It has to be constructed after the layout is set, and unbind works only once.
 */
package com.sydatro.forestrygis.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.sydatro.forestrygis.R;

public class LocationActivity_ViewBinding implements Unbinder {
    private LocationActivity target;

    private View rlDataView;

    private View btnMeasureStateView;

    private View mivBackView;

    private View mtvMoreView;

    private View mbtnFindView;

    /**
     * Binds against the window's decor view, so any id in the activity's content view is found.
     */
    @UiThread
    public LocationActivity_ViewBinding(LocationActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public LocationActivity_ViewBinding(final LocationActivity target, View source) {
        this.target = target;

        View view;
        // The description strings only appear in the error raised when a required view is missing
        // or of another type.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.metLatitude = Utils.findRequiredViewAsType(source, R.id.met_latitude, "field 'metLatitude'", EditText.class);
        target.metLongitude = Utils.findRequiredViewAsType(source, R.id.met_longitude, "field 'metLongitude'", EditText.class);
        target.rlBottomFind = Utils.findRequiredViewAsType(source, R.id.rl_bottom_find, "field 'rlBottomFind'", LinearLayout.class);
        // rl_data needs both a field and a click listener, so it is looked up once as a plain
        // View, cast for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.rl_data, "field 'rlData' and method 'onViewClicked'");
        target.rlData = Utils.castView(view, R.id.rl_data, "field 'rlData'", RelativeLayout.class);
        rlDataView = view;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
        // does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.ivData = Utils.findRequiredViewAsType(source, R.id.iv_data, "field 'ivData'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_measure_state, "field 'btnMeasureState' and method 'onViewClicked'");
        target.btnMeasureState = Utils.castView(view, R.id.btn_measure_state, "field 'btnMeasureState'", Button.class);
        btnMeasureStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // These views have no field on the activity; only the listener and the reference kept for
        // unbind are set up.
        view = Utils.findRequiredView(source, R.id.miv_back, "method 'onViewClicked'");
        mivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mtv_more, "method 'onViewClicked'");
        mtvMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.mbtn_find, "method 'onViewClicked'");
        mbtnFindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Clearing target first makes a second call throw IllegalStateException instead of running
     * twice. Afterwards, the activity's bound fields are null and the five views hold no listener
     * that refers back to it.
     */
    @Override
    @CallSuper
    public void unbind() {
        LocationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMapView = null;
        target.navView = null;
        target.drawerLayout = null;
        target.metLatitude = null;
        target.metLongitude = null;
        target.rlBottomFind = null;
        target.rlData = null;
        target.ivData = null;
        target.ivPlay = null;
        target.btnMeasureState = null;

        rlDataView.setOnClickListener(null);
        rlDataView = null;
        btnMeasureStateView.setOnClickListener(null);
        btnMeasureStateView = null;
        mivBackView.setOnClickListener(null);
        mivBackView = null;
        mtvMoreView.setOnClickListener(null);
        mtvMoreView = null;
        mbtnFindView.setOnClickListener(null);
        mbtnFindView = null;
    }
}
