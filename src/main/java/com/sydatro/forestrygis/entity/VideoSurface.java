package com.sydatro.forestrygis.entity;

import android.view.SurfaceView;

/**
 * The video view of one call member; index is the member's uid.
 */
public class VideoSurface {
    public int index;
    public SurfaceView surfaceView;
    public boolean visible;

    public VideoSurface(int index, SurfaceView surfaceView, boolean visible) {
        this.index = index;
        this.surfaceView = surfaceView;
        this.visible = visible;
    }
}
