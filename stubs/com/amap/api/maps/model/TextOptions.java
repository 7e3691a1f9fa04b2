/*
 * Stand-in for the AMap map SDK's TextOptions (the AMap SDK is not served): text and position are
 * kept; the font size is not, the stand-in map draws nothing.
 */
package com.amap.api.maps.model;

public class TextOptions {
    String text;
    LatLng position;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }
}
