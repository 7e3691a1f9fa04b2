/*
 * Builds marker options for the map in a few fixed styles: a plain blue pin, a navigation pin, a
 * blinking alarm pin, a pin with a custom hue, and start and end pins for a track. Each method
 * returns a new MarkerOptions, which the caller adds to a map. The shared instance is created
 * lazily on the first getInstance call and then reused for every later call, whatever context is
 * passed.
 */
package com.sydatro.forestrygis.util;

import android.content.Context;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.sydatro.forestrygis.R;

import java.util.ArrayList;

public class MarkerHelper {
    private Context appContext;
    private static MarkerHelper instance;

    //创造个人的单例模式
    public static MarkerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MarkerHelper(context);
        }
        return instance;
    }

    private MarkerHelper(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
    }

    /**
     * A blue marker.
     */
    public MarkerOptions getDefaultMarkerOptions(LatLng latLng) {
        return new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
    }

    public MarkerOptions getNaviMarkerOptions(LatLng latLng, String title) {
        return new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet("坐标:" + MapUtils.LatLngFormat(latLng.latitude) + "," + MapUtils.LatLngFormat(latLng.longitude))
                .draggable(false)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(210.0F));
    }

    public MarkerOptions getAlarmMarkerOptions(LatLng latLng, String title) {
        // The two icons, red and then yellow, are shown in turn, which makes the marker blink;
        // period(10) sets how often it switches.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED));
        giflist.add(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
        return new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet("坐标:" + MapUtils.LatLngFormat(latLng.latitude) + "," + MapUtils.LatLngFormat(latLng.longitude))
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icons(giflist)
                .period(10);
    }

    /**
     * hue goes to defaultMarker as it is, so it should lie in its 0 to 360 range.
     */
    public MarkerOptions getSignTravelMarkerOptions(LatLng latLng, float hue) {
        return new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(hue));
    }


    public MarkerOptions getStartMarker(LatLng latLng, String subTitle) {
        // Start and end markers differ only in title and image resource; the subTitle becomes the
        // info window text.
        return new MarkerOptions()
                .position(latLng)
                .title("起点")
                .snippet(subTitle)
                .draggable(false)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.amap_track_start));
    }

    public MarkerOptions getEndMarker(LatLng latLng, String subTitle) {
        return new MarkerOptions()
                .position(latLng)
                .title("终点")
                .snippet(subTitle)
                .draggable(false)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.amap_track_end));
    }
}
