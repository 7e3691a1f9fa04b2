package com.sydatro.forestrygis.util;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class MapUtils {
    private static final double EARTH_RADIUS = 6378137.0D;

    /**
     * Area of the polygon on the earth's sphere, in square metres.
     */
    public static double MrasureArea(List<LatLng> latLngs) {
        if (latLngs == null || latLngs.size() < 3) {
            return 0;
        }
        double sum = 0;
        int size = latLngs.size();
        for (int i = 0; i < size; i++) {
            LatLng p1 = latLngs.get(i);
            LatLng p2 = latLngs.get((i + 1) % size);
            sum += Math.toRadians(p2.longitude - p1.longitude)
                    * (2 + Math.sin(Math.toRadians(p1.latitude)) + Math.sin(Math.toRadians(p2.latitude)));
        }
        return Math.abs(sum * EARTH_RADIUS * EARTH_RADIUS / 2.0D);
    }

    /**
     * Great-circle distance between the two points, in metres.
     */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        double dLat = Math.toRadians(p2.latitude - p1.latitude);
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p2.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }
}
