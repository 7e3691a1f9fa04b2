/*
 * Finds the fragment's RecyclerView in the inflated layout when constructed, and clears that
 * reference on unbind so the fragment stops holding the view.
 */
package com.sydatro.forestrygis.fragment.treepests;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class TreePestsFormFragment_ViewBinding implements Unbinder {
  private TreePestsFormFragment target;

  public TreePestsFormFragment_ViewBinding(TreePestsFormFragment target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no view with id recyclerView or that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TreePestsFormFragment target = this.target;
    // A second unbind call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
