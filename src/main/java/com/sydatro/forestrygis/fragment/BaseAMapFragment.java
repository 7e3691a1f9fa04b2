/*
 * Base for fragments that show an AMap map inside a MapView supplied by a subclass. After the view
 * is created, it forwards the view's lifecycle to the MapView, styles the map, registers itself
 * for every map callback it implements and as the location source, and centres the camera on a
 * fixed point. The map event callbacks are empty defaults for subclasses to override. Location
 * fixes flow from an AMapLocationClient started in activate, through onLocationChanged, to the
 * listener the map handed over; deactivate stops and releases the client.
 */
package com.sydatro.forestrygis.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.zenlenix.base.BaseLazyFragment;
import com.sydatro.forestrygis.util.MapUtils;

public abstract class BaseAMapFragment extends BaseLazyFragment implements
        AMapLocationListener,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnMapLongClickListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AMap.OnPOIClickListener, LocationSource {

    /**
     * Stays null until onViewCreated. If the MapView yields no map it is left null, and then no
     * listeners, settings or camera are applied.
     */
    public AMap map;

    /**
     * Created in activate only when absent and cleared in deactivate, so at most one client is
     * held at a time.
     */
    private AMapLocationClient locationClient;

    /**
     * Callback from the map. It is cleared in deactivate so that onLocationChanged drops fixes
     * arriving afterwards.
     */
    private LocationSource.OnLocationChangedListener locationListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MapView gets creation with the saved state before the map is fetched; onResume,
        // onPause, onSaveInstanceState and onDestroy forward the rest of the lifecycle.
        getMapView().onCreate(savedInstanceState);
        map = getMapView().getMap();
        if (map != null) {
            map.setMyLocationStyle(getMyLocationStyle());
            map.setTrafficEnabled(false);
            map.showBuildings(true);
            map.showMapText(true);
            map.setOnMapClickListener(this);
            map.setOnMapLongClickListener(this);
            map.setOnCameraChangeListener(this);
            map.setOnMapTouchListener(this);
            map.setOnPOIClickListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);
            // The location source is set before my-location is enabled, so the map can call
            // activate on this object as soon as it is turned on.
            map.setLocationSource(this);
            map.setMyLocationEnabled(true);

            UiSettings settings = map.getUiSettings();

            if (settings != null) {
                // Skipped when the map gives no settings object.
                configureUiSettings(settings);
            }

            // Starting view: a fixed point at zoom level 13 with tilt 0 and bearing 0.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(new LatLng(37.831796, 112.553002), 13, 0, 0)));

        }
    }

    /**
     * Called on every lifecycle step, so it must return the same view each time and be ready by
     * onViewCreated.
     */
    protected abstract MapView getMapView();

    /**
     * Hook for the blue-dot style; subclasses override it to replace the default from MapUtils.
     */
    protected MyLocationStyle getMyLocationStyle() {
        return MapUtils.GetDefaultMyLocationStyle();
    }

    /**
     * Default controls. A subclass may override this to change them, calling super to keep these
     * first.
     */
    protected void configureUiSettings(UiSettings settings) {
        settings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM);
        settings.setScaleControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * Returning false leaves the map's own marker handling in place; a subclass returns true to
     * consume the click.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onPOIClick(Poi poi) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        // When a client already exists, a repeated activate only replaces the listener and starts
        // nothing new.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(MapUtils.GetLocationOption());
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulled so the next activate builds and starts a fresh client.
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null fixes, and fixes arriving after deactivate, are ignored.
        if (locationListener != null && location != null) {
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        getMapView().onDestroy();
        // Releases the client even if deactivate never ran.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 重新绘制加载地图
     * */
    @Override
    public void onResume() {
        super.onResume();
        getMapView().onResume();
    }


    /**
     * 暂停地图的绘制
     * */
    @Override
    public void onPause() {
        super.onPause();
        getMapView().onPause();
    }


    /**
     * 保存地图的状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMapView().onSaveInstanceState(outState);
    }
}
