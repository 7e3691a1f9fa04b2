/*
 * Binds MineFragment's eight view fields and nine click sources to the fragment using the
 * ButterKnife helpers. Every click source calls the fragment's single onViewClicked, which
 * switches on the view id. The constructor must run on the inflated layout before the fragment
 * uses any bound field. unbind clears the fields and detaches the listeners, and it may run only
 * once.
 */
package com.sydatro.forestrygis.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A second unbind then finds null and throws.
   */
  private MineFragment target;

  private View mivHeadView;
  private View mivSosView;
  private View mllNoticeView;
  private View mllQueryView;
  private View mllLawView;
  private View mllCompassView;
  private View mllChangeUserView;
  private View mllExitView;
  private View mllVersionUpdateView;

  /**
   * A missing id or a view of the wrong type throws from the failing lookup, with a message built
   * from the description string. Lookups after that point never run.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // miv_head is the only view here that is both a field and a click source. It is found once,
    // cast for the field and then given the listener.
    view = Utils.findRequiredView(source, R.id.miv_head, "field 'mivHead' and method 'onViewClicked'");
    target.mivHead = Utils.castView(view, R.id.miv_head, "field 'mivHead'", ImageView.class);
    mivHeadView = view;
    // The ButterKnife debouncing listener drops repeat clicks arriving in quick succession before
    // forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These seven views are fields only and receive no listener, so unbind only nulls them.
    target.mtvName = Utils.findRequiredViewAsType(source, R.id.mtv_name, "field 'mtvName'", TextView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", LinearLayout.class);
    target.mtvDataNum = Utils.findRequiredViewAsType(source, R.id.mtv_data_num, "field 'mtvDataNum'", TextView.class);
    target.mtvLatLng = Utils.findRequiredViewAsType(source, R.id.mtv_lat_lng, "field 'mtvLatLng'", TextView.class);
    target.mivNoticeNew = Utils.findRequiredViewAsType(source, R.id.miv_notice_new, "field 'mivNoticeNew'", ImageView.class);
    target.mivVersionNew = Utils.findRequiredViewAsType(source, R.id.miv_version_new, "field 'mivVersionNew'", ImageView.class);
    target.mtvVersion = Utils.findRequiredViewAsType(source, R.id.mtv_version, "field 'mtvVersion'", TextView.class);
    // The remaining eight click sources have no fragment field. Each listener forwards the tapped
    // view, whose id the fragment's switch uses.
    view = Utils.findRequiredView(source, R.id.miv_sos, "method 'onViewClicked'");
    mivSosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_notice, "method 'onViewClicked'");
    mllNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_query, "method 'onViewClicked'");
    mllQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_law, "method 'onViewClicked'");
    mllLawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_compass, "method 'onViewClicked'");
    mllCompassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_change_user, "method 'onViewClicked'");
    mllChangeUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_exit, "method 'onViewClicked'");
    mllExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The version-update row is bound last. Adding a click source needs a View field, a lookup
    // here, a release in unbind and a matching id in @OnClick.
    view = Utils.findRequiredView(source, R.id.mll_version_update, "method 'onViewClicked'");
    mllVersionUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Stores target in a local and nulls the field first, so the guard is armed before the views are
   * cleared.
   */
  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned, so the fragment holds no views after its layout
    // is gone.
    target.mivHead = null;
    target.mtvName = null;
    target.rlStatus = null;
    target.mtvDataNum = null;
    target.mtvLatLng = null;
    target.mivNoticeNew = null;
    target.mivVersionNew = null;
    target.mtvVersion = null;

    // Each stored view drops its listener, which references the fragment, and then the view
    // itself, ending with the version-update row.
    mivHeadView.setOnClickListener(null);
    mivHeadView = null;
    mivSosView.setOnClickListener(null);
    mivSosView = null;
    mllNoticeView.setOnClickListener(null);
    mllNoticeView = null;
    mllQueryView.setOnClickListener(null);
    mllQueryView = null;
    mllLawView.setOnClickListener(null);
    mllLawView = null;
    mllCompassView.setOnClickListener(null);
    mllCompassView = null;
    mllChangeUserView.setOnClickListener(null);
    mllChangeUserView = null;
    mllExitView.setOnClickListener(null);
    mllExitView = null;
    mllVersionUpdateView.setOnClickListener(null);
    mllVersionUpdateView = null;
  }
}
