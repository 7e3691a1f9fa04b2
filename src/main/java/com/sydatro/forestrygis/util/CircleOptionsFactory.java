/*
 * Creates one shared instance lazily on the first call; the context argument is not kept.
 */
package com.sydatro.forestrygis.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

/**
 * Singleton that builds the circles drawn on the map.
 */
public class CircleOptionsFactory {
    private static CircleOptionsFactory instance;

    public static CircleOptionsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new CircleOptionsFactory();
        }
        return instance;
    }

    /**
     * The sign-in area: radius metres round the centre, translucent blue.
     */
    public CircleOptions getSignCircleOptions(LatLng center, int radius) {
        // Alpha 50 of 255 keeps the fill faint so the map shows through, and alpha 127 makes the
        // edge about half opaque; the stroke width is 2.
        return new CircleOptions()
                .center(center)
                .radius(radius)
                .fillColor(Color.argb(50, 0, 0, 255))
                .strokeColor(Color.argb(127, 0, 0, 255))
                .strokeWidth(2);
    }
}
