/*
 * Builds AMap polygon options for two kinds of area from a list of LatLng points. Both kinds share
 * a stroke width of 4 and differ only in their fill and stroke colours. Each call returns a new
 * options object, so a caller can add it to the map without affecting earlier ones.
 */
package com.sydatro.forestrygis.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;

import java.util.List;

/**
 * Singleton that builds the polygons drawn on the map: patrol areas and measured areas.
 */
public class PolygonOptionsFactory {
    private static PolygonOptionsFactory instance;

    /**
     * Creates the shared instance on the first call and returns it afterwards; the context
     * argument is not read when building it.
     */
    public static PolygonOptionsFactory getInstance(Context context) {
        if (instance == null) {
            instance = new PolygonOptionsFactory();
        }
        return instance;
    }

    /**
     * A patrol area, translucent green.
     */
    public PolygonOptions getPatrolAreaPolygonOptions(List<LatLng> latLngList) {
        // The fill alpha (50) is lower than the stroke alpha (160), so the outline stays visible
        // around the see-through interior.
        return new PolygonOptions()
                .addAll(latLngList)
                .fillColor(Color.argb(50, 0, 160, 0))
                .strokeColor(Color.argb(160, 0, 160, 0))
                .strokeWidth(4);
    }

    /**
     * A measured area, translucent blue like the measurement line.
     */
    public PolygonOptions getMeasurePolygonOptions(List<LatLng> latLngList) {
        // Built the same way as the patrol polygon, with a fill alpha of 50 and a stroke alpha of
        // 127.
        return new PolygonOptions()
                .addAll(latLngList)
                .fillColor(Color.argb(50, 0, 0, 255))
                .strokeColor(Color.argb(127, 0, 0, 255))
                .strokeWidth(4);
    }
}
