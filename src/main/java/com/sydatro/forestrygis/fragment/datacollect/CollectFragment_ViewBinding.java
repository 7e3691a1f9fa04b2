/*
 * Binds CollectFragment's view fields from the inflated layout and routes clicks on the collect
 * and upload buttons to its onViewClicked. The constructor performs every lookup as required, and
 * unbind reverses it exactly once.
 */
package com.sydatro.forestrygis.fragment.datacollect;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.sydatro.forestrygis.R;

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  private View collectButtonView;
  private View uploadButtonView;

  public CollectFragment_ViewBinding(final CollectFragment target, View source) {
    this.target = target;

    // Each required lookup throws at bind time if the id is missing or the view has the wrong
    // type, so the fragment can use these fields without null checks once bound.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mMapView, "field 'mMapView'", MapView.class);
    target.metRemark = Utils.findRequiredViewAsType(source, R.id.met_remark, "field 'metRemark'", EditText.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    View btnCollectView = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onViewClicked'");
    target.btnCollect = Utils.castView(btnCollectView, R.id.btn_collect, "field 'btnCollect'", Button.class);
    // The button views are kept so that unbind can detach their click listeners after the
    // fragment's fields are nulled.
    collectButtonView = btnCollectView;
    // DebouncingOnClickListener drops a click that arrives right after another, which keeps a
    // double tap from running onViewClicked twice.
    btnCollectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View btnUploadView = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(btnUploadView, R.id.btn_upload, "field 'btnUpload'", Button.class);
    uploadButtonView = btnUploadView;
    btnUploadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.metRemark = null;
    target.videoView = null;
    target.imageView = null;
    target.btnCollect = null;
    target.btnUpload = null;

    collectButtonView.setOnClickListener(null);
    collectButtonView = null;
    uploadButtonView.setOnClickListener(null);
    uploadButtonView = null;
  }
}
