/*
 * Stand-in for the AMap map SDK's Marker (the AMap SDK is not served): a point on the stand-in map
 * with its title, snippet, icons and object. One info window is open at a time.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Marker {
    private final List<Object> overlays;
    private final Runnable onChange;
    private LatLng position;
    private String title;
    private String snippet;
    private final ArrayList<BitmapDescriptor> icons;
    private Object object;
    private boolean infoWindowShown;

    /** Made by AMap.addMarker: overlays is the map's list, onChange redraws it. */
    public Marker(List<Object> overlays, Runnable onChange, MarkerOptions options) {
        this.overlays = overlays;
        this.onChange = onChange;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icons = options.icons;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        onChange.run();
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        for (Object overlay : overlays) {
            if (overlay instanceof Marker) {
                ((Marker) overlay).infoWindowShown = false;
            }
        }
        infoWindowShown = overlays.contains(this);
        onChange.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off the map. */
    public void destroy() {
        infoWindowShown = false;
        overlays.remove(this);
        onChange.run();
    }
}
