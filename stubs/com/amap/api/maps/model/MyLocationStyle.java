/*
 * Stand-in for the AMap map SDK's MyLocationStyle (the AMap SDK is not served): the look of the
 * my-location dot, which the stand-in map does not draw.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
}
