/*
 * Ties a call member's uid to the SurfaceView that draws that member's video, plus a visibility
 * flag; VideoContainer.addVideoView moves the surface between containers.
 */
package com.sydatro.forestrygis.entity;

import android.view.SurfaceView;

/**
 * The video view of one call member.
 */
public class VideoSurface {
    public int uid;
    public SurfaceView surfaceView;
    public boolean visible;

    public VideoSurface(int uid, SurfaceView surfaceView, boolean visible) {
        this.uid = uid;
        this.surfaceView = surfaceView;
        this.visible = visible;
    }
}
