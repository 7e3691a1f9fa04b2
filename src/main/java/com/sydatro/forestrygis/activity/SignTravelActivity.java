/*
 * Draws the fixed inspection points on an AMap map and lets the user confirm arrival at the point
 * that contains their current fix. initData clears the map and redraws each configured point as a
 * label, a circle and a marker. The marker is coloured from today's stored records, then the
 * camera fits all the circles. The latest successful fix is held in location; the first one
 * triggers a redraw, and a failed fix clears it. Confirming updates the stored record and redraws.
 * An EventBus subscription, registered in onReady and removed in releaseResources, also redraws
 * whenever a SignTravel event is posted.
 */
package com.sydatro.forestrygis.activity;

import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TextOptions;
import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.listener.ConfirmCallback;
import com.sydatro.forestrygis.util.CircleOptionsFactory;
import com.sydatro.forestrygis.util.MapUtils;
import com.sydatro.forestrygis.util.MarkerHelper;
import com.sydatro.forestrygis.util.SignTravelManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignTravelActivity extends BaseAMapActivity {
    @BindView(R.id.mMapView)
    MapView mMapView;
    @BindView(R.id.btn_sign_travel)
    Button btnSignTravel;
    /**
     * The configured points, reloaded from SignTravelManager on each initData call.
     */
    List<SignTravel> signTravels;
    /**
     * Holds the last successful fix only. It is set to null on any failed fix, which blocks
     * confirmation until the next good one.
     */
    AMapLocation location;
    boolean firstLocate = true;
    /**
     * Holds four bounding points per configured circle, rebuilt on each redraw and used only to
     * fit the camera.
     */
    List<LatLng> routePoints;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sign_travel);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_sign_travel))
                .setBack(true).setTitle("定点巡检")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Clearing first stops repeated redraws from stacking duplicate labels, circles and
        // markers.
        map.clear(true);
        signTravels = SignTravelManager.getInstance().getSignTravel();
        List<SignTravel> todayRecords = new ArrayList<>();
        // Without a fix, todayRecords stays empty and every point draws blue. The day is taken from
        // the fix time in yyyy-MM-dd form.
        if (location != null)
            todayRecords = MyApplication.get().signTravelDao.queryForEq("RealSignDate", DateUtils.formatData(location.getTime(), "yyyy-MM-dd"));

        if (signTravels == null || signTravels.size() == 0) {
            ToastUtil.show(this, "暂无定点巡检配置");
        } else {
            routePoints = new ArrayList<>();
            for (int i = 0; i < signTravels.size(); i++) {
                // Blue means no record for today. A record with SignState 0 turns the point green,
                // and any other state turns it red. The inner loop doesn't stop at the first
                // match, so if several of today's records match, the last one decides.
                float hue = BitmapDescriptorFactory.HUE_BLUE;
                for (SignTravel item : todayRecords) {
                    // A record matches a point only by exact equality of latitude, longitude and
                    // radius.
                    if (signTravels.get(i).SignLat == item.SignLat && signTravels.get(i).SignLng == item.SignLng && signTravels.get(i).SignRadius == item.SignRadius) {
                        if (item.SignState == 0) {
                            hue = BitmapDescriptorFactory.HUE_GREEN;
                        } else {
                            hue = BitmapDescriptorFactory.HUE_RED;
                        }
                    }
                }
                map.addText(new TextOptions().text(signTravels.get(i).SignName).position(new LatLng(signTravels.get(i).SignLat, signTravels.get(i).SignLng)).fontSize(30));
                map.addCircle(CircleOptionsFactory.getInstance(MyApplication.get()).getSignCircleOptions(new LatLng(signTravels.get(i).SignLat, signTravels.get(i).SignLng), signTravels.get(i).SignRadius));
                // The point object is attached to the marker so onMarkerClick can cast it back.
                map.addMarker(MarkerHelper.getInstance(this).getSignTravelMarkerOptions(new LatLng(signTravels.get(i).SignLat, signTravels.get(i).SignLng), hue))
                        .setObject(signTravels.get(i));

                // Offsets are 0.00001 degrees per unit of SignRadius. For example, with SignLat
                // 30.0 and radius 200, minLat is 29.998 and maxLat is 30.002 before LatLngFormat
                // is applied.
                double minLat = MapUtils.LatLngFormat(signTravels.get(i).SignLat - 0.00001 * signTravels.get(i).SignRadius);
                double maxLat = MapUtils.LatLngFormat(signTravels.get(i).SignLat + 0.00001 * signTravels.get(i).SignRadius);
                double minLng = MapUtils.LatLngFormat(signTravels.get(i).SignLng - 0.00001 * signTravels.get(i).SignRadius);
                double maxLng = MapUtils.LatLngFormat(signTravels.get(i).SignLng + 0.00001 * signTravels.get(i).SignRadius);
                routePoints.add(new LatLng(minLat, signTravels.get(i).SignLng));
                routePoints.add(new LatLng(maxLat, signTravels.get(i).SignLng));
                routePoints.add(new LatLng(signTravels.get(i).SignLat, minLng));
                routePoints.add(new LatLng(signTravels.get(i).SignLat, maxLng));
            }
            // Fits the camera to all four extreme points of every circle, with 50 as padding.
            MapUtils.Move(map, routePoints, 50);
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Registration waits until onReady and is paired with the unregister in releaseResources.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can redraw the map directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignTravelEvent(SignTravel signTravel) {
        initData();
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }

    @OnClick(R.id.btn_sign_travel)
    public void onViewClicked() {
        // Guards run in order: there must be configured points, then a current fix, then a point
        // whose area contains the fix.
        if (signTravels.size() == 0) {
            ToastUtil.show(this, "暂无定点巡检配置");
            return;
        }
        if (location == null) {
            ToastUtil.show(this, "暂未定位");
            return;
        }
        SignTravel config = SignTravelManager.getInstance().inSignTravel(new LatLng(location.getLatitude(), location.getLongitude()));
        if (config != null) {
            // Records for the matching point are looked up using the fix time. Only the first is
            // used, and an empty result does nothing.
            List<SignTravel> signTravelList = MyApplication.get().signTravelDao.queryTravelForConfig(config, location.getTime());
            if (signTravelList.size() > 0) {
                final SignTravel pending = signTravelList.get(0);
                if (pending.SignState == 0) {
                    showMessageDialog(true, "确定已到达当前巡检配置地点？", -1, new ConfirmCallback() {
                        @Override
                        public void submit() {
                            // The confirmation takes state 1, the rounded fix coordinates, full
                            // timestamp and day all from the same fix. UploadState is reset to 0,
                            // and the map is then redrawn so the colour reflects the new state.
                            pending.SignState = 1;
                            pending.RealSignLat = MapUtils.LatLngFormat(location.getLatitude());
                            pending.RealSignLng = MapUtils.LatLngFormat(location.getLongitude());
                            pending.RealSignTime = DateUtils.formatData(location.getTime(), "yyyy-MM-dd HH:mm:ss");
                            pending.RealSignDate = DateUtils.formatData(location.getTime(), "yyyy-MM-dd");
                            pending.UploadState = 0;
                            ToastUtil.show(getApplicationContext(), "操作" + ((MyApplication.get().signTravelDao.updateSignState(pending)) ? "成功" : "失败"));
                            initData();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    ToastUtil.show(this, "当前配置已手动确认过");
                }
            }
        } else {
            ToastUtil.show(this, "当前位置不在定点巡检区域内");
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        super.onMarkerClick(marker);
        // A second tap on a marker hides its window. Otherwise the snippet is rebuilt from stored
        // data on each open.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            SignTravel signTravel = (SignTravel) marker.getObject();
            marker.setTitle("本月到达日期：");
            marker.setSnippet(MyApplication.get().signTravelDao.queryForMarker(signTravel));
            marker.showInfoWindow();
        }
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        super.onLocationChanged(aMapLocation);
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            location = aMapLocation;
            // The first fix redraws once so today's records, which need the fix date, can colour
            // the markers. The flag is never reset.
            if (firstLocate) {
                firstLocate = false;
                initData();
            }
        } else {
            location = null;
        }
    }

    @Override
    protected void configureUiSettings(UiSettings uiSettings) {
        super.configureUiSettings(uiSettings);
        uiSettings.setZoomPosition(1);
        // The zoom controls are moved to position 1 and the my-location button is hidden.
        uiSettings.setMyLocationButtonEnabled(false);
    }
}
