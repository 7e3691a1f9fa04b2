/*
 * Connects an AMap MapView supplied by getMapView to the activity lifecycle. handleSavedState
 * creates the view, sets up layers, listeners, the location source, UI controls and a starting
 * camera. The activity is also the map's LocationSource. activate starts an AMapLocationClient
 * whose fixes go to the listener the map passed in, and deactivate stops and drops the client.
 * Lifecycle calls are passed on to the MapView, and the listener methods are empty defaults for
 * subclasses to override.
 */
package com.sydatro.forestrygis.activity;

import android.os.Bundle;
import android.view.MotionEvent;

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
import com.sydatro.forestrygis.util.MapUtils;

public abstract class BaseAMapActivity extends ABaseSkinActivity implements AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnMapLongClickListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener, AMap.OnPOIClickListener, LocationSource {
    /**
     * Stays null if getMap returns nothing, in which case none of the setup below runs.
     */
    AMap map;

    @Override
    protected void handleSavedState(Bundle savedInstanceState) {
        super.handleSavedState(savedInstanceState);
        // The MapView gets the saved state before getMap is called so the map can restore itself.
        getMapView().onCreate(savedInstanceState);
        map = getMapView().getMap();
        if (map != null) {
            map.setMyLocationStyle(createMyLocationStyle());// 设置定位蓝点的Style

            map.setTrafficEnabled(false);//关闭实时路况图层
            map.showBuildings(true);//隐藏或显示建筑物图层。
            map.showMapText(true);//设置地图是否显示地图文字。

            map.setOnMapClickListener(this);//对amap添加单击地图事件监听器
            map.setOnMapLongClickListener(this);//对amap添加长按地图事件监听器
            map.setOnCameraChangeListener(this);//对amap添加移动地图事件监听器
            map.setOnMapTouchListener(this);//对amap添加触摸地图事件监听器
            map.setOnPOIClickListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnInfoWindowClickListener(this);

            // The source is set before enabling the location layer, so enabling it makes the map
            // call activate on this activity.
            map.setLocationSource(this);                                // 设置定位资源
            map.setMyLocationEnabled(true);                             // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位

            UiSettings uiSettings = map.getUiSettings();//实例化UiSettings类对象
            if (uiSettings != null) {
                configureUiSettings(uiSettings);
            }
            // Every setup starts at this fixed point with zoom 13, tilt 0 and bearing 0, whatever
            // the saved camera was.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(37.831796, 112.553002), 13, 0, 0)));
        }
    }

    /**
     * Hook for subclasses to change the location dot's style; the default comes from MapUtils.
     */
    protected MyLocationStyle createMyLocationStyle() {
        return MapUtils.GetDefaultMyLocationStyle();
    }

    protected void configureUiSettings(UiSettings uiSettings) {
        uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM);//设置默认地图缩放按钮的位置
        uiSettings.setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示
        uiSettings.setCompassEnabled(true);//设置地图的指南针按钮是否显示
        uiSettings.setMyLocationButtonEnabled(true);//设置是否启用自带的定位按钮
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);//设置地图logo位于地图左下方
    }

    /**
     * Null entries are skipped, so markers that were never created can be passed in.
     */
    protected void destroyMarkers(Marker... markers) {
        for (Marker marker : markers) {
            if (marker != null) {
                marker.destroy();
            }
        }
    }

    /**
     * Set between activate and deactivate; location fixes are passed to the map only while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient locationClient;


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only once; a second activate just replaces the listener and keeps
        // the running client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);                   // 设置定位监听
            locationClient.setLocationOption(MapUtils.GetLocationOption());
            locationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Cleared so that the next activate builds and starts a new client.
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation);                  // 显示系统定位图标
        }
    }

    @Override
    protected void onDestroy() {
        // The map view and any live client are destroyed before super.onDestroy runs.
        getMapView().onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMapView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMapView().onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMapView().onSaveInstanceState(outState);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map apply its default marker-click handling.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onPOIClick(Poi poi) {

    }

    /**
     * Subclasses return their layout's MapView. It is needed from handleSavedState onward and in
     * every lifecycle method, so it must exist by then.
     */
    protected abstract MapView getMapView();
}
