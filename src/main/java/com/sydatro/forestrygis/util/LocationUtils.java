/*
 * Reads the GPS provider's on/off setting from the system LocationManager; it says nothing about
 * whether a fix is available.
 */
package com.sydatro.forestrygis.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {
    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean checkGPSState(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
