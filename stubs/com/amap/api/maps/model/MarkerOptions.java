/*
 * Stand-in for the AMap map SDK's MarkerOptions (the AMap SDK is not served). Draggable and anchor
 * are not kept: the stand-in map draws no icons.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    ArrayList<BitmapDescriptor> icons = new ArrayList<>();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        icons.add(icon);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Frames shown in turn. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = new ArrayList<>(icons);
        return this;
    }

    /**
     * The period is ignored here, unlike the SDK's MarkerOptions, which keeps it for the icon
     * frame animation.
     */
    public MarkerOptions period(int period) {
        return this;
    }
}
