/*
 * Builds polyline styles for the map: a textured, gradient patrol track and a translucent
 * measuring line. The single instance is made lazily on the first getInstance call and reused
 * after that.
 */
package com.sydatro.forestrygis.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.sydatro.forestrygis.R;

import java.util.List;

/**
 * 地图绘制轨迹线的工具类 包括巡护轨迹 测量线段
 */

public class PolylineHelper {
    private Context appContext;
    private static PolylineHelper instance;

    //创造个人的单例模式
    public static PolylineHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PolylineHelper(context);
        }
        return instance;
    }

    private PolylineHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public PolylineOptions getPatrolPathPolylineOptions(List<LatLng> latLngList) {
        // The patrol line draws the bundled track texture with gradient on, at width 18.
        return new PolylineOptions()
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.amap_track_custtexture))
                .addAll(latLngList)
                .useGradient(true)
                .width(18);
    }

    public PolylineOptions getMeasurePolylineOptions(List<LatLng> latLngList) {
        return new PolylineOptions()
                .addAll(latLngList)
                .color(Color.argb(127, 0, 0, 255))
                .width(10);
    }
}
