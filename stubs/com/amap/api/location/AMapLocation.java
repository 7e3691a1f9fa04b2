/*
 * Stand-in for the AMap location SDK's AMapLocation (the AMap SDK is not served): a platform
 * Location with AMap's error code, error text and location type.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Adds only error code, text and type; AMap's class also carries address fields such as city.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_TYPE_GPS = 1;

    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    int locationType = LOCATION_TYPE_GPS;

    /** A fix from the platform's GPS provider. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed fix: it carries only the error. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}
