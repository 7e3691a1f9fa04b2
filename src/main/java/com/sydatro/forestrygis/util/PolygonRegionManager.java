package com.sydatro.forestrygis.util;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current user's patrol areas (User.ManageArea) and answers whether a point lies in
 * one. ManageArea holds the polygons separated by ';', each as "lng,lat,lng,lat,..." (the form of
 * DataAreaMeasure.getAreaBorder).
 */
public class PolygonRegionManager {
    private static PolygonRegionManager instance;
    private final List<LatLng[]> areas = new ArrayList<>();

    public static PolygonRegionManager getInstance() {
        synchronized (PolygonRegionManager.class) {
            if (instance == null) {
                instance = new PolygonRegionManager();
            }
        }
        return instance;
    }

    private PolygonRegionManager() {
    }

    /**
     * Replaces the areas. A polygon of fewer than three points or with a value that is not a
     * number is left out.
     */
    public synchronized void setPolyGenStr(String manageArea) {
        areas.clear();
        if (TextUtils.isEmpty(manageArea)) {
            return;
        }
        for (String polygon : manageArea.split(";")) {
            String[] values = polygon.split(",");
            LatLng[] points = new LatLng[values.length / 2];
            try {
                for (int i = 0; i < points.length; i++) {
                    points[i] = new LatLng(Double.parseDouble(values[2 * i + 1].trim()), Double.parseDouble(values[2 * i].trim()));
                }
            } catch (NumberFormatException e) {
                continue;
            }
            if (points.length >= 3) {
                areas.add(points);
            }
        }
    }

    /**
     * Whether the point lies inside any area (even-odd rule).
     */
    public synchronized boolean inPolyGen(LatLng point) {
        for (LatLng[] area : areas) {
            boolean inside = false;
            for (int i = 0, j = area.length - 1; i < area.length; j = i++) {
                if ((area[i].latitude > point.latitude) != (area[j].latitude > point.latitude)
                        && point.longitude < (area[j].longitude - area[i].longitude) * (point.latitude - area[i].latitude)
                        / (area[j].latitude - area[i].latitude) + area[i].longitude) {
                    inside = !inside;
                }
            }
            if (inside) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<LatLng[]> getAreas() {
        return new ArrayList<>(areas);
    }
}
