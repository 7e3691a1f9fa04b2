/*
 * Map helpers for AMap: area and distance in metres on a sphere of radius EARTH_RADIUS, coordinate
 * rounding, location options and camera moves. Every Move overload gathers points and ends in the
 * list version, which fits the camera to their bounds.
 */
package com.sydatro.forestrygis.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.zenlenix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {
    /**
     * The equatorial radius in metres, used by both the area and the distance formula.
     */
    private static final double EARTH_RADIUS = 6378137.0D;

    /**
     * Area of the polygon on the earth's sphere, in square metres.
     */
    public static double MrasureArea(List<LatLng> latLngs) {
        // Fewer than 3 points enclose no area, so the result is 0, and null gives 0 as well.
        if (latLngs == null || latLngs.size() < 3) {
            return 0;
        }
        double sum = 0;
        int size = latLngs.size();
        for (int i = 0; i < size; i++) {
            LatLng p1 = latLngs.get(i);
            // The modulo closes the ring with the last-to-first edge, so the first point need not
            // be repeated; a repeated point adds an edge with no longitude change, which
            // contributes 0.
            LatLng p2 = latLngs.get((i + 1) % size);
            sum += Math.toRadians(p2.longitude - p1.longitude)
                    * (2 + Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(p2.latitude)));
        }
        // abs makes the winding direction irrelevant. For example, a 1° square at the equator,
        // (0,0) (0,1) (1,1) (1,0) as (lat,lng), sums to about -0.000609 and gives about 1.24e10
        // m².
        return Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2.0D);
    }

    public static MyLocationStyle GetDefaultMyLocationStyle() {
        return new MyLocationStyle();
    }

    /**
     * A fix every 2 seconds.
     */
    public static AMapLocationClientOption GetLocationOption() {
        // Only the interval is set; every other option keeps the library default.
        return new AMapLocationClientOption().setInterval(2000);
    }

    /**
     * Rounded to 6 decimal places (about 0.1 m).
     */
    public static double LatLngFormat(double value) {
        // Math.round works on the scaled value: 30.1234567 becomes 30123457 and then 30.123457.
        return Math.round(value * 1000000) / 1000000.0D;
    }

    /**
     * Great-circle distance between the two points, in metres.
     */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        double dLat = Math.toRadians(p2.latitude - p1.latitude);
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        // Haversine form: two points one degree of latitude apart come out at about 111319 m.
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p2.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }

    /**
     * Centres the camera on the point, keeping the zoom.
     */
    public static void Move(AMap map, LatLng latLng) {
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    /**
     * Fits the camera to the points, padding pixels from the edges. No points, no move.
     */
    public static void Move(AMap map, List<LatLng> latLngs, int padding) {
        // An empty list has no bounds to fit, so the camera stays where it is.
        if (latLngs.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    public static void Move(AMap map, List<LatLng> latLngs, LatLng latLng, int padding) {
        // Copied so that the caller's list is not changed by the extra point.
        List<LatLng> points = new ArrayList<>(latLngs);
        points.add(latLng);
        Move(map, points, padding);
    }

    public static void Move(AMap map, ArrayList<Polygon> polygons, int padding) {
        List<LatLng> points = new ArrayList<>();
        for (Polygon polygon : polygons) {
            points.addAll(polygon.getPoints());
        }
        Move(map, points, padding);
    }

    public static void Move(AMap map, Polyline polyline, int padding) {
        Move(map, polyline.getPoints(), padding);
    }

    /**
     * 2000 for the title of a "go here" marker (点击到...去), else 0.
     */
    public static int regexMatch(String title) {
        // matches needs the whole title to fit the pattern: 点击到北门去 gives 2000, but any text after
        // 去 gives 0.
        return title.matches("点击到.*去") ? 2000 : 0;
    }

    /**
     * Hands the marker's point to a navigation app by a geo: intent.
     */
    public static void toNaviApp(Context context, AMap map, Marker marker) {
        // The point goes into both the geo path and its q query; if no installed app takes the
        // intent, a toast is shown instead.
        String point = marker.getPosition().latitude + "," + marker.getPosition().longitude;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, "未安装导航应用");
        }
    }
}
