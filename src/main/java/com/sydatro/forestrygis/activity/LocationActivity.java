/*
 * Keeps an AMap map centred on the device's position while following, and switches between modes
 * chosen from the end drawer: map type, recorded track playback, coordinate search, patrol area
 * display, offline map download and a GPS area measurement. Two flags carry the mode.
 * followLocation decides whether each successful fix re-centres the camera. measuring routes each
 * fix into addMeasurePoint and blocks taps and the drawer. resetMapState is the common way back to
 * plain following; most mode entries call it first and then clear followLocation. A measurement
 * may start with a photo or video captured through onActivityResult, and ends in
 * saveOrDiscardMeasure, which stores a DataAreaMeasure record through the application's DAO.
 */
package com.sydatro.forestrygis.activity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.FileUtils;
import com.zenlenix.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.DataAreaMeasure;
import com.sydatro.forestrygis.bean.DayPoint;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.listener.OperationCallback;
import com.sydatro.forestrygis.loader.ImageOptions;
import com.sydatro.forestrygis.util.MapUtils;
import com.sydatro.forestrygis.util.MarkerHelper;
import com.sydatro.forestrygis.util.PolygonOptionsFactory;
import com.sydatro.forestrygis.util.PolygonRegionManager;
import com.sydatro.forestrygis.util.PolylineHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationActivity extends BaseAMapActivity implements NavigationView.OnNavigationItemSelectedListener, SmoothMoveMarker.MoveListener {

    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.met_latitude)
    EditText metLatitude;
    @BindView(R.id.met_longitude)
    EditText metLongitude;
    @BindView(R.id.rl_bottom_find)
    LinearLayout rlBottomFind;
    @BindView(R.id.rl_data)
    RelativeLayout rlData;

    /**
     * When true, each successful location fix moves the camera to it. Any touch on the map and
     * entering any other mode set it false, and resetMapState sets it back.
     */
    boolean followLocation = true;
    /**
     * True from startMeasure until the measurement is saved, discarded or abandoned on back. While
     * set, fixes become measure points, and map taps, POI taps and the drawer are ignored.
     */
    boolean measuring = false;
    @BindView(R.id.iv_data)
    ImageView ivData;
    @BindView(R.id.btn_measure_state)
    Button btnMeasureState;
    @BindView(R.id.iv_play)
    ImageView ivPlay;

    /**
     * Set by showTrack; endMarker is read again when playback finishes in move.
     */
    Polyline trackLine;
    Marker startMarker;
    Marker endMarker;
    SmoothMoveMarker moveMarker;
    /**
     * One polygon per configured patrol area, used to fit the camera around all of them.
     */
    ArrayList<Polygon> patrolPolygons;
    /**
     * Most recent marker placed by a map tap, long press or POI tap; the next one replaces it.
     */
    Marker tapMarker;

    /**
     * Path of the captured photo or video returned in onActivityResult. Null or empty means the
     * measurement is saved without an attachment.
     */
    String picturePath;

    /**
     * Recorded corners of the current measurement, in fix order and without consecutive
     * duplicates; startMeasure creates a fresh list.
     */
    List<LatLng> measurePoints;
    /**
     * Last point appended to measurePoints. Every path that ends a measurement sets it to null, so
     * the next measurement's first fix takes the first branch of addMeasurePoint.
     */
    LatLng lastMeasurePoint;
    /**
     * Time of the latest successful fix, used as the record time and in the attachment file name
     * when a measurement is saved; it stays 0 until a fix arrives.
     */
    long locationTime;

    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_location);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        navView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    /**
     * Back unwinds one layer at a time. During a measurement it asks before abandoning it.
     * Otherwise it closes an open drawer, then leaves a non-following mode through resetMapState,
     * and only when already following passes to the default handling. For example, after showTrack
     * the first press clears the track and the next press goes to super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (measuring) {
            // Abandoning clears measuring and lastMeasurePoint so the next measurement starts
            // fresh, and drops the captured file path; cancel leaves everything as it was.
            showMessageDialog(false, "确定放弃本次面积测算？", -1, new ConfirmCallback() {
                @Override
                public void submit() {
                    measuring = false;
                    lastMeasurePoint = null;
                    resetMapState();
                    rlData.setVisibility(View.GONE);
                    btnMeasureState.setVisibility(View.GONE);
                    picturePath = null;
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // Hidden, and the capture dropped, on every back press outside measuring, even one
            // that only closes the drawer.
            rlData.setVisibility(View.GONE);
            btnMeasureState.setVisibility(View.GONE);
            picturePath = null;
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else if (!followLocation) {
                resetMapState();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Dispatches clicks from the five views wired by the view binding.
     */
    @OnClick({R.id.miv_back, R.id.mtv_more, R.id.mbtn_find, R.id.rl_data, R.id.btn_measure_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.miv_back:
                onBackPressed();
                break;
            case R.id.mtv_more:
                // The drawer stays closed during a measurement, so no other mode can be entered
                // until it ends.
                if (measuring) {
                    ToastUtil.show(this, "请先完成面积测算");
                } else {
                    drawerLayout.openDrawer(navView);
                }
                break;
            case R.id.mbtn_find:
                try {
                    // Both fields must parse as doubles; empty or non-numeric text throws and is
                    // reported as an invalid coordinate before the map is touched. For example,
                    // latitude "30.5" and longitude "114.3" clear the map, move to that point and
                    // place a navigation marker whose info window opens at once.
                    LatLng end = new LatLng(Double.parseDouble(metLatitude.getText().toString()), Double.parseDouble(metLongitude.getText().toString()));
                    map.clear(true);
                    MapUtils.Move(map, end);
                    // This marker is not stored in tapMarker, so a later tap does not remove it;
                    // the next map clear does.
                    Marker mark = map.addMarker(MarkerHelper.getInstance(LocationActivity.this).getNaviMarkerOptions(end, "点击到这里去"));
                    mark.showInfoWindow();
                } catch (Exception e) {
                    ToastUtil.show(this, "坐标不合法!");
                }
                break;
            case R.id.rl_data:
                // Opens the captured file for viewing; the final argument false is passed on
                // unchanged.
                PictureVideoPlayActivity.StartShowPicturePlayVideoActivity(this, picturePath, false);
                break;
            case R.id.btn_measure_state:
                if (measuring) {
                    // Fewer than three points cannot form an area, so the dialog warns and
                    // confirming discards instead of saving.
                    showMessageDialog(false, measurePoints.size() > 2 ? "确定结束本次面积测算？" : "坐标点过少，无法计算，确定结束改测算？", -1, new ConfirmCallback() {
                        @Override
                        public void submit() {
                            saveOrDiscardMeasure(measurePoints.size() > 2);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    startMeasure();
                }
                break;
        }
    }

    /**
     * Handles drawer entries and always closes the drawer afterwards; returning false leaves the
     * tapped item unmarked as selected in the NavigationView.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.item_location_drawer_map_type_normal:
                // The map type is changed only when it differs from the current one.
                if (map.getMapType() != AMap.MAP_TYPE_NORMAL) {
                    map.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.item_location_drawer_map_type_night:
                if (map.getMapType() != AMap.MAP_TYPE_NIGHT) {
                    map.setMapType(AMap.MAP_TYPE_NIGHT);
                }
                break;
            case R.id.item_location_drawer_map_type_satellite:
                if (map.getMapType() != AMap.MAP_TYPE_SATELLITE) {
                    map.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                break;
            case R.id.item_location_drawer_track:
                showTrack();
                break;
            case R.id.item_location_drawer_find_location:
                showFindLocation();
                break;
            case R.id.item_location_drawer_area:
                showPatrolAreas();
                break;
            case R.id.item_location_drawer_measure:
                // Measurement starts either directly or after a camera capture. The photo and
                // video choices pass 1 and 2 with request codes 9998 and 9999, and the measurement
                // itself then starts from the "开始测算" button shown in onActivityResult.
                showOperationDialog(new String[]{"添加照片", "添加视频", "不添加影像资料"}, new OperationCallback() {
                    @Override
                    public void onOperation(String operation) {
                        if ("添加照片".equals(operation)) {
                            CameraCollectActivity.StartCameraCollectActivity(LocationActivity.this, 1, 9998);
                        } else if ("添加视频".equals(operation)) {
                            CameraCollectActivity.StartCameraCollectActivity(LocationActivity.this, 2, 9999);
                        } else if ("不添加影像资料".equals(operation)) {
                            startMeasure();
                        }
                    }
                });
                break;
            case R.id.item_location_drawer_download:
                Intent intent = new Intent(
                        getApplicationContext(),
                        OfflineMapActivity.class);
                startActivity(intent);
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.END);
        return false;
    }

    /**
     * Any RESULT_OK is treated as a finished capture from the measurement menu and prepares the
     * screen for measuring with that file; cancelled captures change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // resetMapState sets followLocation to true, so it has to run before followLocation is
            // cleared here.
            resetMapState();
            followLocation = false;
            rlData.setVisibility(View.VISIBLE);
            btnMeasureState.setVisibility(View.VISIBLE);
            ivData.setVisibility(View.VISIBLE);
            btnMeasureState.setText("开始测算");
            // The path comes from the extra "com.sydatro.gis.compress_path". The image view is
            // cleared first so an earlier thumbnail is not shown while Glide loads the new one.
            picturePath = data.getStringExtra("com.sydatro.gis.compress_path");
            ivData.setImageResource(0);
            Glide.with(this)
                    .applyDefaultRequestOptions(ImageOptions.MemoryCacheOptions())
                    .load(picturePath)
                    .into(ivData);
            // The video request code shows the play overlay and the photo code hides it.
            switch (requestCode) {
                case 9998:
                    ivPlay.setVisibility(View.GONE);
                    break;
                case 9999:
                    ivPlay.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Clears the map, stops following and starts an empty point list. rlData and picturePath are
     * left alone, so a capture made before stays attached to this measurement.
     */
    private void startMeasure() {
        resetMapState();
        measuring = true;
        followLocation = false;
        btnMeasureState.setVisibility(View.VISIBLE);
        btnMeasureState.setText("结束测算");
        measurePoints = new ArrayList<>();
    }

    /**
     * With submit true, it builds a DataAreaMeasure from the points and the current user, copies
     * any attachment and saves the record. The measuring state is cleared only when the save
     * returns a positive result, so after a failure the user can retry with the same points. With
     * submit false, it drops the measurement without saving.
     */
    private void saveOrDiscardMeasure(boolean submit) {
        if (submit) {
            boolean ok;
            showProgressDialog("计算中");
            DataAreaMeasure areaMeasure = new DataAreaMeasure();
            areaMeasure.UnitID = MyApplication.get().currentUser.UnitID;
            areaMeasure.PersonID = MyApplication.get().currentUser.PersonID;
            areaMeasure.AreaBorder = areaMeasure.getAreaBorder(measurePoints);
            areaMeasure.Acreage = areaMeasure.getAreaMrasure(measurePoints);
            // DevTime is the time of the last successful fix, not the time of saving.
            areaMeasure.DevTime = DateUtils.formatData(locationTime, "yyyy-MM-dd HH:mm:ss");
            // Without an attachment, UploadState is 2 and nothing is copied. With one, the file is
            // copied into the measure folder under the cache directory, named by FileUtils from
            // the person ID, the fix time and the source path, and UploadState is 0.
            if (TextUtils.isEmpty(picturePath)) {
                areaMeasure.Attachment = "";
                areaMeasure.UploadState = 2;
                ok = true;
            } else {
                File image = new File(getCacheDir() + "/measure", FileUtils.getFileObjectName(MyApplication.get().currentUser.PersonID, locationTime, picturePath));
                areaMeasure.Attachment = image.getAbsolutePath();
                ok = FileUtils.CopyFile(picturePath, image.getAbsolutePath());
                areaMeasure.UploadState = 0;
            }
            if (ok) {
                // A failed copy skips the save and shows the same message as a failed save.
                if (MyApplication.get().dataAreaMeasureDao.save(areaMeasure) > 0) {
                    ToastUtil.show(this, "保存成功");
                    resetMapState();
                    rlData.setVisibility(View.GONE);
                    btnMeasureState.setVisibility(View.GONE);
                    picturePath = null;
                    lastMeasurePoint = null;
                    measuring = false;
                } else {
                    ToastUtil.show(this, "保存失败，请重新保存");
                }
            } else {
                ToastUtil.show(this, "保存失败，请重新保存");
            }
            dismissProgressDialog();
        } else {
            resetMapState();
            rlData.setVisibility(View.GONE);
            btnMeasureState.setVisibility(View.GONE);
            picturePath = null;
            lastMeasurePoint = null;
            measuring = false;
        }
    }

    /**
     * Draws every configured patrol area as a polygon and fits the camera to all of them with
     * padding 50. With none configured, only a message is shown, after the map has already been
     * reset.
     */
    private void showPatrolAreas() {
        resetMapState();
        List<LatLng[]> areas = PolygonRegionManager.getInstance().getAreas();
        if (areas != null && areas.size() > 0) {
            patrolPolygons = new ArrayList<>();
            for (LatLng[] latLngs : areas) {
                Polygon poly = map.addPolygon(PolygonOptionsFactory.getInstance(this).getPatrolAreaPolygonOptions(Arrays.asList(latLngs)));
                patrolPolygons.add(poly);
            }
            followLocation = false;
            MapUtils.Move(map, patrolPolygons, 50);
        } else {
            ToastUtil.show(this, "未配置区域");
        }
    }

    /**
     * Draws the stored day points as one line, skipping inaccurate ones, marks its start and end
     * with their record times and plays a moving marker along it.
     */
    private void showTrack() {
        resetMapState();
        List<DayPoint> list = MyApplication.get().dayPointDao.getAll();
        List<LatLng> pList = new ArrayList<>();
        List<DayPoint> drawn = new ArrayList<>();
        for (DayPoint dayPoint : list) {
            // Records with accuracy above 50 are skipped, and drawn keeps the kept records in step
            // with pList. For example, accuracies 10, 80 and 30 give two points, with the start
            // time from the first record and the end time from the third.
            if (dayPoint.accuracy > 50) {
                continue;
            }
            pList.add(new LatLng(Double.valueOf(dayPoint.lat), Double.valueOf(dayPoint.lng)));
            drawn.add(dayPoint);
        }
        if (pList.size() == 0) {
            ToastUtil.show(this, "无轨迹记录");
        } else {
            // The camera fits the line with padding 150. The start and end markers take their
            // times from the first and last drawn records.
            trackLine = map.addPolyline(PolylineHelper.getInstance(this).getPatrolPathPolylineOptions(pList));
            followLocation = false;
            MapUtils.Move(map, trackLine, 150);
            List<LatLng> points = trackLine.getPoints();
            startMarker = map.addMarker(MarkerHelper.getInstance(this).getStartMarker(points.get(0), DateUtils.formatData(drawn.get(0).date, "时间:yyyy-MM-dd HH:mm:ss")));
            endMarker = map.addMarker(MarkerHelper.getInstance(this).getEndMarker(points.get(points.size() - 1), DateUtils.formatData(drawn.get(drawn.size() - 1).date, "时间:yyyy-MM-dd HH:mm:ss")));
            startMarker.showInfoWindow();
            startTrackPlayback(trackLine);
        }
    }

    /**
     * Only shows the coordinate entry bar; the search itself runs from the mbtn_find click.
     */
    private void showFindLocation() {
        resetMapState();
        followLocation = false;
        rlBottomFind.setVisibility(View.VISIBLE);
        ToastUtil.show(this, "请输入坐标");
    }

    /**
     * Any earlier moving marker is destroyed first so at most one plays; its progress arrives in
     * move.
     */
    private void startTrackPlayback(Polyline polyline) {
        if (moveMarker != null) {
            moveMarker.destroy();
        }
        moveMarker = new SmoothMoveMarker(map);
        moveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.mipmap.amap_person_orbit_point));
        moveMarker.setPoints(polyline.getPoints());
        moveMarker.setTotalDuration(10);
        moveMarker.setMoveListener(this);
        moveMarker.startSmoothMove();
    }

    /**
     * distance reaches 0 when playback ends. The moving marker is then removed and the end marker's
     * info window is shown.
     */
    @Override
    public void move(double distance) {
        if (distance == 0) {
            moveMarker.destroy();
            if (endMarker != null) {
                endMarker.showInfoWindow();
            }
        }
    }

    /**
     * Returns the map to plain following: removes overlays while keeping the location layer,
     * reapplies the location style, hides and empties the coordinate bar and destroys the moving
     * marker. It does not change measuring, rlData or picturePath; callers reset those themselves.
     */
    private void resetMapState() {
        // The true argument keeps the my-location overlay through the clear.
        map.clear(true);
        map.setMyLocationStyle(createMyLocationStyle());
        followLocation = true;
        rlBottomFind.setVisibility(View.GONE);
        metLatitude.setText("");
        metLongitude.setText("");
        if (moveMarker != null) {
            moveMarker.destroy();
        }
    }

    /**
     * Disables the built-in locate button; re-centring comes from followLocation, which back press
     * restores through resetMapState.
     */
    @Override
    protected void configureUiSettings(UiSettings uiSettings) {
        super.configureUiSettings(uiSettings);
        uiSettings.setZoomPosition(1);
        uiSettings.setMyLocationButtonEnabled(false);
    }


    /**
     * Outside a measurement, a tap replaces the previous tap marker with a navigation marker at
     * that point; the long-press and POI handlers below do the same.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        if (measuring) {
            return;
        }
        destroyMarkers(tapMarker);
        tapMarker = map.addMarker(MarkerHelper.getInstance(this).getNaviMarkerOptions(latLng, "点击到这里去"));
        tapMarker.showInfoWindow();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        if (measuring) {
            return;
        }
        destroyMarkers(tapMarker);
        tapMarker = map.addMarker(MarkerHelper.getInstance(this).getNaviMarkerOptions(latLng, "点击到这里去"));
        tapMarker.showInfoWindow();
    }

    /**
     * Any touch on the map stops following, so the camera stays where the user moved it.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);
        followLocation = false;
    }

    /**
     * Toggles the info window on each tap and returns true so the click counts as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        super.onMarkerClick(marker);
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        return true;
    }

    /**
     * Uses the POI's coordinate and puts its name in the marker title.
     */
    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);
        if (measuring) {
            return;
        }
        destroyMarkers(tapMarker);
        tapMarker = map.addMarker(MarkerHelper.getInstance(this).getNaviMarkerOptions(poi.getCoordinate(), "点击到" + poi.getName() + "去"));
        tapMarker.showInfoWindow();
    }

    /**
     * Titles for which MapUtils.regexMatch returns 2000 hand the marker to MapUtils.toNaviApp;
     * other titles and null titles do nothing.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        super.onInfoWindowClick(marker);
        if (marker.getTitle() != null) {
            int match = MapUtils.regexMatch(marker.getTitle());
            if (match == 2000) {
                MapUtils.toNaviApp(LocationActivity.this, map, marker);
            }
        }
    }

    /**
     * Fixes with any error code are ignored entirely, so they neither update locationTime nor add
     * measure points.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            locationTime = location.getTime();
            if (measuring) {
                addMeasurePoint(location);
            }
            if (followLocation) {
                MapUtils.Move(map, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * The first fix of a measurement is only recorded. Each later fix with a new position is
     * appended, the map is cleared, the shape is redrawn and the camera is fitted to all points
     * with padding 50.
     */
    private void addMeasurePoint(AMapLocation location) {
        if (lastMeasurePoint == null) {
            lastMeasurePoint = new LatLng(location.getLatitude(), location.getLongitude());
            measurePoints.add(lastMeasurePoint);
        } else {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Exact repeats of the last point are dropped, so standing still adds no corners.
            if (latLng.latitude == lastMeasurePoint.latitude && latLng.longitude == lastMeasurePoint.longitude) {
                return;
            } else {
                measurePoints.add(latLng);
            }
            map.clear(true);
            // Two points give a line and three or more a polygon. For example, fixes A, A, B, C
            // give [A, B, C]: after B a line from A to B, after C a triangle.
            if (measurePoints.size() <= 2) {
                map.addPolyline(PolylineHelper.getInstance(this).getMeasurePolylineOptions(measurePoints));
            } else {
                map.addPolygon(PolygonOptionsFactory.getInstance(this).getMeasurePolygonOptions(measurePoints));
            }
            MapUtils.Move(map, measurePoints, 50);
            lastMeasurePoint = latLng;
        }
    }
}
