/*
 * Binds lvMeetingRoom to the R.id.lv_meeting_room view in the window's decor view, failing at bind
 * time if the view is missing or not a PullToRefreshListView. Unbind nulls the field.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.ui.PullToRefreshListView;

public class VideoMeetingListActivity_ViewBinding implements Unbinder {
  private VideoMeetingListActivity target;

  public VideoMeetingListActivity_ViewBinding(VideoMeetingListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoMeetingListActivity_ViewBinding(VideoMeetingListActivity target, View source) {
    this.target = target;

    target.lvMeetingRoom = Utils.findRequiredViewAsType(source, R.id.lv_meeting_room, "field 'lvMeetingRoom'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    VideoMeetingListActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMeetingRoom = null;
  }
}
