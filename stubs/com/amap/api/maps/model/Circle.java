/*
 * Stand-in for the AMap map SDK's Circle (the AMap SDK is not served): a circle on the stand-in map.
 */
package com.amap.api.maps.model;

public class Circle {
    public Circle(CircleOptions options) {
    }
}
