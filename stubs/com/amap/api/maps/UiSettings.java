/*
 * Stand-in for the AMap map SDK's UiSettings (the AMap SDK is not served): it takes the control
 * settings the screens give; the stand-in map draws no controls.
 */
package com.amap.api.maps;

public class UiSettings {
    public void setZoomPosition(int zoomPosition) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setLogoPosition(int logoPosition) {
    }
}
