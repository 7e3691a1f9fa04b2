/*
 * Binds HomeFragment's views and clicks to the fragment using the ButterKnife helpers. The
 * constructor looks up each required view in the inflated layout and assigns it to a fragment
 * field. Thirteen clickable views (the banner image and twelve home entries) all route to the
 * fragment's single onViewClicked, so that method must tell them apart by view id. unbind undoes
 * all of this exactly once by clearing the fields and detaching every listener.
 */
package com.sydatro.forestrygis.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, which makes a second unbind call fail
   * instead of clearing views twice.
   */
  private HomeFragment target;

  /**
   * Clicked views are kept in their own fields, even when the fragment has no field for them, so
   * unbind can remove their listeners later.
   */
  private View ivBannerView;
  private View mllHome1View;
  private View mllHome2View;
  private View mllHome3View;
  private View mllHome4View;
  private View mllHome5View;
  private View mllHome6View;
  private View mllHome7View;
  private View mllHome8View;
  private View mllHome9View;
  private View mllHome10View;
  private View mllHome11View;
  private View mllHome12View;

  /**
   * Lookups run in this fixed order. A missing id or wrong view type throws at the first failing
   * lookup, naming the field or method from the description string, so the fragment is left partly
   * bound.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.flStatusBar = Utils.findRequiredViewAsType(source, R.id.fl_status_bar, "field 'flStatusBar'", FrameLayout.class);
    View view;
    // iv_banner is both a fragment field and a click source. It is looked up once as a plain View,
    // cast for the field and then given a listener.
    view = Utils.findRequiredView(source, R.id.iv_banner, "field 'ivBanner' and method 'onViewClicked'");
    target.ivBanner = Utils.castView(view, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
    ivBannerView = view;
    // DebouncingOnClickListener is the ButterKnife listener that drops repeat clicks arriving in
    // quick succession, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // banner and mtvState are bound without listeners, so only fields are set for them.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.mtvState = Utils.findRequiredViewAsType(source, R.id.mtv_state, "field 'mtvState'", TextView.class);
    // The twelve mll_home containers have no fragment field. Each is bound only for its click, and
    // every click reaches the same onViewClicked with the tapped view as its argument.
    view = Utils.findRequiredView(source, R.id.mll_home_1, "method 'onViewClicked'");
    mllHome1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_2, "method 'onViewClicked'");
    mllHome2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_3, "method 'onViewClicked'");
    mllHome3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_4, "method 'onViewClicked'");
    mllHome4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_5, "method 'onViewClicked'");
    mllHome5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_6, "method 'onViewClicked'");
    mllHome6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_7, "method 'onViewClicked'");
    mllHome7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_8, "method 'onViewClicked'");
    mllHome8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_9, "method 'onViewClicked'");
    mllHome9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_10, "method 'onViewClicked'");
    mllHome10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mll_home_11, "method 'onViewClicked'");
    mllHome11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last of the twelve containers. Adding a thirteenth needs a new View field, a
    // lookup here and a matching release in unbind.
    view = Utils.findRequiredView(source, R.id.mll_home_12, "method 'onViewClicked'");
    mllHome12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reads target into a local before nulling the field, so the fragment's views can still be
   * cleared after the guard has been armed.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the four view fields the constructor assigned so the fragment no longer holds views
    // from a destroyed layout.
    target.flStatusBar = null;
    target.ivBanner = null;
    target.banner = null;
    target.mtvState = null;

    // Each stored clickable view loses its listener, which holds a reference to the fragment, and
    // is then dropped. This covers the banner image and all twelve home entries.
    ivBannerView.setOnClickListener(null);
    ivBannerView = null;
    mllHome1View.setOnClickListener(null);
    mllHome1View = null;
    mllHome2View.setOnClickListener(null);
    mllHome2View = null;
    mllHome3View.setOnClickListener(null);
    mllHome3View = null;
    mllHome4View.setOnClickListener(null);
    mllHome4View = null;
    mllHome5View.setOnClickListener(null);
    mllHome5View = null;
    mllHome6View.setOnClickListener(null);
    mllHome6View = null;
    mllHome7View.setOnClickListener(null);
    mllHome7View = null;
    mllHome8View.setOnClickListener(null);
    mllHome8View = null;
    mllHome9View.setOnClickListener(null);
    mllHome9View = null;
    mllHome10View.setOnClickListener(null);
    mllHome10View = null;
    mllHome11View.setOnClickListener(null);
    mllHome11View = null;
    mllHome12View.setOnClickListener(null);
    mllHome12View = null;
  }
}
