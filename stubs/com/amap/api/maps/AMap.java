/*
 * Stand-in for the AMap map SDK's AMap (the AMap SDK is not served; a map renderer is not
 * rebuilt). It keeps what it is given: markers, polylines, polygons, circles and texts in the
 * order added, the camera, the map type, the UiSettings and the listeners. Its MapView's taps
 * reach the listeners: a long press the long-click listener, a tap on a marker the marker-click
 * listener (unconsumed, the marker's info window opens), on a text the POI listener, elsewhere
 * the click listener; a tap on the open info window the info-window listener.
 * setMyLocationEnabled(true) activates the LocationSource; its fixes are the map's my-location.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    private final MapView mapView;
    private final List<Object> overlays = new ArrayList<>();
    private final Runnable refresh;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;

    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    OnMapTouchListener mapTouchListener;
    private OnMarkerClickListener markerClickListener;
    private OnPOIClickListener poiClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Location myLocation;

    AMap(MapView mapView) {
        this.mapView = mapView;
        refresh = mapView::refresh;
    }

    /** The stand-in draws no base map: styles and layers are not kept. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void showBuildings(boolean enabled) {
    }

    public void showMapText(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * AMap also draws the user's position on the map; here each fix is only kept for
     * getMyLocation.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(location -> myLocation = location);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    /** The last fix the LocationSource gave, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The update is applied at once, and both camera callbacks run before this returns, whereas
     * AMap reports camera changes as the map renders.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, mapView.viewWidth(), mapView.viewHeight());
        refresh.run();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.viewWidth(), mapView.viewHeight());
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * The type is only stored and nothing is drawn differently, whereas AMap switches to satellite
     * or night tiles.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /** Removes every marker, line, polygon, circle and text; the my-location layer stays. */
    public void clear(boolean keepMyLocationOverlay) {
        for (Marker marker : getMapScreenMarkers()) {
            marker.hideInfoWindow();
        }
        overlays.clear();
        refresh.run();
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(overlays, refresh, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(options));
    }

    public Text addText(TextOptions options) {
        return add(new Text(options));
    }

    /** The markers on the map, in the order added. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Object overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        refresh.run();
        return overlay;
    }

    /** The marker whose info window is open, or null. */
    Marker infoWindowMarker() {
        for (Marker marker : getMapScreenMarkers()) {
            if (marker.isInfoWindowShown()) {
                return marker;
            }
        }
        return null;
    }

    void infoWindowClicked() {
        Marker marker = infoWindowMarker();
        if (marker != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map view: the topmost marker or text within hitRadius pixels, else the map. */
    void tapped(Point point, boolean longPress, float hitRadius) {
        Projection projection = getProjection();
        if (longPress) {
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(projection.fromScreenLocation(point));
            }
            return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Object overlay = overlays.get(i);
            LatLng position = overlay instanceof Marker ? ((Marker) overlay).getPosition()
                    : overlay instanceof Text ? ((Text) overlay).getPosition() : null;
            if (position == null) {
                continue;
            }
            Point p = projection.toScreenLocation(position);
            if (Math.hypot(p.x - point.x, p.y - point.y) > hitRadius) {
                continue;
            }
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            } else if (poiClickListener != null) {
                // Tapped Text overlays are reported as POI clicks in this stub, whereas AMap's POI
                // listener gets the base map's points of interest.
                poiClickListener.onPOIClick(new Poi(((Text) overlay).getText(), position));
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(point));
        }
    }
}
