/*
 * Stand-in for the AMap map SDK's BitmapDescriptor (the AMap SDK is not served): what a marker's
 * icon is made from, a default marker's hue or a drawable resource; two made alike are equal.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final float hue;
    private final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).hue == hue && ((BitmapDescriptor) o).resourceId == resourceId;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(hue) * 31 + resourceId;
    }
}
