/*
 * Stand-in for the AMap map SDK's Text (the AMap SDK is not served): a label on the stand-in map;
 * a tap on it reaches the map's POI listener.
 */
package com.amap.api.maps.model;

public class Text {
    private final String text;
    private final LatLng position;

    public Text(TextOptions options) {
        text = options.text;
        position = options.position;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
