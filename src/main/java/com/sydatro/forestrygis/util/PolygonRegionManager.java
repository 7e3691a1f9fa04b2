/*
 * Parses a text list of polygons into LatLng arrays and tests whether a point lies inside any of
 * them. setPolyGenStr fills the shared list, and until it is called inPolyGen returns false for
 * every point because the list is empty. Parsing builds a new list and swaps it in at the end, so
 * getAreas never returns a half-filled list.
 */
package com.sydatro.forestrygis.util;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's patrol areas (User.ManageArea): polygons separated by ';', each written
 * "lng,lat,lng,lat,..." like an area border.
 */
public class PolygonRegionManager {

    private static PolygonRegionManager instance;
    /**
     * Never edited in place: setPolyGenStr replaces the whole list. Starts empty.
     */
    private List<LatLng[]> areas = new ArrayList<>();

    public static synchronized PolygonRegionManager getInstance() {
        if (instance == null) {
            instance = new PolygonRegionManager();
        }
        return instance;
    }

    /** Replaces the areas; a polygon with an odd number of values or fewer than three points is left out. */
    public void setPolyGenStr(String polyGenStr) {
        List<LatLng[]> parsed = new ArrayList<>();
        // A null string gives no areas. A trailing ';' only yields an empty segment, and that
        // segment fails the length check below.
        for (String polygon : polyGenStr == null ? new String[0] : polyGenStr.split(";")) {
            // Splits on commas with any whitespace around them, so "120.1 , 30.2" gives two
            // values; even indices are longitudes and odd ones latitudes.
            String[] values = polygon.trim().split("\\s*,\\s*");
            // Six values is the minimum, which is three points; 7 values is odd and the polygon is
            // dropped.
            if (values.length < 6 || values.length % 2 != 0) {
                continue;
            }
            LatLng[] points = new LatLng[values.length / 2];
            try {
                for (int i = 0; i < points.length; i++) {
                    // LatLng takes latitude first, hence index 2i+1 before 2i: for values [120,
                    // 30, ...] point 0 is latitude 30, longitude 120.
                    points[i] = new LatLng(Double.parseDouble(values[2 * i + 1]), Double.parseDouble(values[2 * i]));
                }
                parsed.add(points);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        areas = parsed;
    }

    public List<LatLng[]> getAreas() {
        return areas;
    }

    /** Whether the point lies inside any of the areas (ray casting). */
    public boolean inPolyGen(LatLng point) {
        for (LatLng[] polygon : areas) {
            boolean inside = false;
            // j trails i by one vertex and starts at the last one, so every edge (j, i) is visited
            // once, including the edge that closes the ring.
            for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
                // An edge counts when it straddles the point's latitude and the ray from the point
                // towards greater longitude crosses it. The crossing longitude is found by linear
                // interpolation, and the straddle test keeps its divisor from being zero. An odd
                // number of crossings flips inside to true.
                if ((polygon[i].latitude > point.latitude) != (polygon[j].latitude > point.latitude)
                        && point.longitude < (polygon[j].longitude - polygon[i].longitude) * (point.latitude - polygon[i].latitude)
                        / (polygon[j].latitude - polygon[i].latitude) + polygon[i].longitude) {
                    inside = !inside;
                }
            }
            // One polygon that contains the point is enough.
            if (inside) {
                return true;
            }
        }
        return false;
    }
}
