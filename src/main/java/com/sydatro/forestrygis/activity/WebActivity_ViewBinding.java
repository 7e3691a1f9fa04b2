/*
 * Binds mpbWeb and mwbWeb to their views in the window's decor view, failing at bind time if
 * either id is missing or holds another type. Unbind nulls both fields.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.mpbWeb = Utils.findRequiredViewAsType(source, R.id.mpb_web, "field 'mpbWeb'", ProgressBar.class);
    target.mwbWeb = Utils.findRequiredViewAsType(source, R.id.mwb_web, "field 'mwbWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mpbWeb = null;
    target.mwbWeb = null;
  }
}
