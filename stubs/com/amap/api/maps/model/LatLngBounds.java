/*
 * Stand-in for the AMap map SDK's LatLngBounds (the AMap SDK is not served): the smallest box
 * holding the points given to its Builder.
 */
package com.amap.api.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static class Builder {
        private double south = Double.MAX_VALUE;
        private double west = Double.MAX_VALUE;
        private double north = -Double.MAX_VALUE;
        private double east = -Double.MAX_VALUE;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
