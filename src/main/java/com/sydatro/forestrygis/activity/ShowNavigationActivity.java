/*
 * Shows one coordinate on the AMap map and offers a hand-off to a navigation app. startNavigation
 * packs latitude, longitude and a marker type into the launching intent, and initData reads them
 * back. initData rejects zero coordinates, centres the map, and adds an alarm-style or
 * navigation-style marker with its info window open. Tapping that info window routes through
 * MapUtils.regexMatch on the marker title, and a result of 2000 launches navigation and closes the
 * screen.
 */
package com.sydatro.forestrygis.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.util.MapUtils;
import com.sydatro.forestrygis.util.MarkerHelper;

import java.util.ArrayList;
import java.util.List;

public class ShowNavigationActivity extends BaseAMapActivity {
    @BindView(R.id.mMapView)
    MapView mMapView;
    Marker marker;
    LatLng destination;
    List<LatLng> points = new ArrayList<>();

    /**
     * @param type 0  导航 1 告警
     */
    public static void startNavigation(Context context, double lat, double lng, int type) {
        // The extra keys here must match the ones initData reads.
        Intent intent = new Intent(context, ShowNavigationActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_show_navigation);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_show_navigation))
                .setBack(true).setTitle("查看位置")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, and an exact 0 in either axis is treated as invalid. That
        // means a point lying exactly on the equator or the prime meridian is also rejected.
        if (getIntent().getDoubleExtra("lat", 0) == 0 || getIntent().getDoubleExtra("lng", 0) == 0) {
            ToastUtil.show(this, "无效坐标");
            finish();
            return;
        }
        destination = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        points.add(0, destination);
        MapUtils.Move(map, destination);
        // Only type 1 selects the alarm marker. Type 0, and any other value, gets the navigation
        // marker.
        if (getIntent().getIntExtra("type", 0) == 1) {
            marker = map.addMarker(MarkerHelper.getInstance(this).getAlarmMarkerOptions(destination, "点击到这里去"));
        } else {
            marker = map.addMarker(MarkerHelper.getInstance(this).getNaviMarkerOptions(destination, "点击到这里去"));
        }
        // Opening the info window at once gives the user something to tap, which leads to
        // onInfoWindowClick.
        marker.showInfoWindow();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        super.onInfoWindowClick(marker);
        if (marker.getTitle() != null) {
            // The title set on the marker above is what regexMatch classifies. Only code 2000 is
            // acted on, and other codes leave the screen open.
            switch (MapUtils.regexMatch(marker.getTitle())) {
                case 2000:
                    MapUtils.toNaviApp(this, map, marker);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    protected MyLocationStyle createMyLocationStyle() {
        return super.createMyLocationStyle();
    }
}
