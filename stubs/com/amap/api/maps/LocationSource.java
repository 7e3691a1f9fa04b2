/*
 * Stand-in for the AMap map SDK's LocationSource (the AMap SDK is not served): the map activates
 * it when its location layer is enabled and deactivates it when the layer is disabled or the map
 * is destroyed.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
