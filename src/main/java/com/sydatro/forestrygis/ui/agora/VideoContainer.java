/*
 * A FrameLayout made from layout XML that holds one member's SurfaceView at full size.
 */
package com.sydatro.forestrygis.ui.agora;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydatro.forestrygis.entity.VideoSurface;

/**
 * Shows one call member's video, filling the container.
 */
public class VideoContainer extends FrameLayout {

    public VideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the video shown here; a surface shown in another container moves here, so that
     * swapping two members' views needs no other step.
     */
    public void addVideoView(VideoSurface videoSurface) {
        SurfaceView surface = videoSurface.surfaceView;
        // Cleared before the parent check: if the surface is already here, this detaches it, and
        // the check below then finds no parent.
        removeAllViews();
        // A View can have only one parent, so addView would throw if the surface stayed in its old
        // container.
        if (surface.getParent() != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
