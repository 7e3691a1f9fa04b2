/*
 * Stand-in for the AMap map SDK's AMapOptions constants (the AMap SDK is not served).
 */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int ZOOM_POSITION_RIGHT_BUTTOM = 2;
}
