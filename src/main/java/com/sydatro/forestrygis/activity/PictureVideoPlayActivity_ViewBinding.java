/*
 * Binds PictureVideoPlayActivity's video and image fields and sends clicks on root_view to
 * onViewClicked through a debouncing listener that ignores rapid repeat taps. Each lookup throws
 * if its view is missing or of the wrong type. unbind nulls the fields, removes the click listener
 * and throws if called twice.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;

public class PictureVideoPlayActivity_ViewBinding implements Unbinder {
  private PictureVideoPlayActivity target;

  private View viewRoot;

  public PictureVideoPlayActivity_ViewBinding(PictureVideoPlayActivity target) {
    // Defaults the root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PictureVideoPlayActivity_ViewBinding(final PictureVideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.root_view, "method 'onViewClicked'");
    // Kept so unbind can remove the click listener from the same view.
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PictureVideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.imageView = null;

    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
