/*
 * Stand-in for the AMap map SDK's CameraUpdate (the AMap SDK is not served): a camera move made by
 * CameraUpdateFactory and carried out by AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;

    private final CameraPosition position;
    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move, from the current one on a view of the given size. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        if (target != null) {
            return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
        }
        // the largest zoom at which the bounds fit inside the view less the padding
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        double zoomX = log2(Math.max(1, width - 2 * padding) / (256 * Math.max(east - west, 1e-12)));
        double zoomY = log2(Math.max(1, height - 2 * padding) / (256 * Math.max(south - north, 1e-12)));
        float zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        LatLng centre = new LatLng(Projection.latitude((north + south) / 2),
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(centre, zoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
