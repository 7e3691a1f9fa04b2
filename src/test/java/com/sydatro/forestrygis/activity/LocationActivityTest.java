/*
 * Drives LocationActivity under Robolectric through its drawer menu, a camera result, simulated
 * GPS fixes and confirmation dialogs, then checks what it stores in the DAOs and draws on the map.
 * start() grants location access and sets a current user before each test, and every test builds
 * the activity itself through open(). Every helper acts on a view or the location service and then
 * idles the main looper, so callbacks have run before the next assertion. fix() advances the
 * shared fixTime field, so the fixes within a test always carry increasing times.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.DataAreaMeasure;
import com.sydatro.forestrygis.bean.DayPoint;
import com.sydatro.forestrygis.bean.User;
import com.sydatro.forestrygis.util.PolygonRegionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest extends AppTestCase {
    private LocationActivity activity;
    /**
     * Start time in milliseconds that fix() moves on by 3000 per call, so the first fix is stamped
     * 1_700_000_003_000 and each later one is newer.
     */
    private long fixTime = 1_700_000_000_000L;

    @Before
    public void start() throws Exception {
        // Granted before any activity is built, so LocationActivity finds location access already
        // allowed when open() creates it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        User user = new User();
        user.UnitID = 3;
        user.PersonID = 7;
        // Saved measurements take their UnitID and PersonID from this user, which is why the first
        // test expects 3 and 7 and an attachment name starting "7_".
        MyApplication.get().currentUser = user;
    }

    private void open() {
        // setup() runs create, start and resume, so the menu, map and location listeners exist
        // before a test touches them.
        activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
    }

    private void drawer(int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Fixes 3 s apart: the location client asks for one every 2 s. */
    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fixTime += 3000;
        fix.setTime(fixTime);
        // Elapsed-realtime nanoseconds are the same milliseconds times 1_000_000, so the wall
        // clock and the elapsed clock both step by 3000 ms.
        fix.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Hands the fix to every listener registered on the shadowed LocationManager; the idle
        // then runs any callbacks posted to the main thread.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
    }

    private void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is checked before submit is pressed, so if a different dialog is showing the
        // test fails here instead of confirming the wrong prompt.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.mtv_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void chooseMedia(int position) {
        drawer(R.id.item_location_drawer_measure);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation)).performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void walkingAnAreaSavesItsBorderAndAreaWithThePhotoAndTooFewFixesAreRefused() throws Exception {
        open();
        chooseMedia(0);
        // The camera screen is started for a result, and receiveResult below feeds the photo path
        // back under the extra the activity reads.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraCollectActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = new File(MyApplication.get().dataDir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Three bytes, so the length check further down can tell that the stored attachment
            // holds this photo's contents.
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.sydatro.gis.compress_path", photo.getAbsolutePath()));
        shadowOf(getMainLooper()).idle();
        // The data panel appears once the photo has been returned.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_data).getVisibility());
        // The first press starts measuring; the press after the fixes ends it and brings up the
        // confirmation.
        click(R.id.btn_measure_state);

        // a square 0.01 degree wide; the repeated fix is dropped
        fix(41.80, 123.80);
        fix(41.80, 123.81);
        fix(41.80, 123.81);
        fix(41.81, 123.81);
        fix(41.81, 123.80);
        click(R.id.btn_measure_state);
        confirm("确定结束本次面积测算？");

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<DataAreaMeasure> saved = MyApplication.get().dataAreaMeasureDao.queryShouldUpload();
        assertEquals(1, saved.size());
        DataAreaMeasure measure = saved.get(0);
        // Pairs are longitude then latitude in walking order, the duplicate fix is absent, and
        // numbers print without trailing zeros, so 123.80 becomes 123.8.
        assertEquals("123.8,41.8,123.81,41.8,123.81,41.81,123.8,41.81", measure.AreaBorder);
        // a lat/lng rectangle on the sphere: R² · Δλ · (sin φ2 − sin φ1)
        double r = 6378137.0;
        // With Δλ ≈ 1.745e-4 rad and sin φ2 − sin φ1 ≈ 1.301e-4, R² ≈ 4.068e13 m² gives roughly
        // 9.24e5 square metres.
        double area = r * r * Math.toRadians(0.01) * (Math.sin(Math.toRadians(41.81)) - Math.sin(Math.toRadians(41.80)));
        // The tolerance is relative: one millionth of the area, under one square metre here.
        assertEquals(area, measure.Acreage, 1e-6 * area);
        assertEquals(3, measure.UnitID);
        assertEquals(7, measure.PersonID);
        // The row came back from queryShouldUpload and has UploadState 0.
        assertEquals(0, measure.UploadState);
        assertTrue(measure.Attachment.startsWith(activity.getCacheDir() + "/measure/7_"));
        assertEquals(3, new File(measure.Attachment).length());
        // The measure button hides once a measurement is finished.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_measure_state).getVisibility());

        // without media, two fixes make no area: finishing discards the measurement
        chooseMedia(2);
        fix(41.90, 123.90);
        fix(41.90, 123.91);
        click(R.id.btn_measure_state);
        confirm("坐标点过少，无法计算，确定结束改测算？");
        // Still a single row, because the refused measurement wrote nothing.
        assertEquals(1, MyApplication.get().dataAreaMeasureDao.queryForAll().size());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_measure_state).getVisibility());
    }

    @Test
    public void mediaLeftByBackIsNotSavedWithTheNextMeasurement() throws Exception {
        open();
        File photo = new File(MyApplication.get().dataDir, "photo.jpg");
        // An empty file is enough here; only its path travels in the result.
        new FileOutputStream(photo).close();
        Intent captured = new Intent().putExtra("com.sydatro.gis.compress_path", photo.getAbsolutePath());
        // a photo left by back, then a measurement without media
        chooseMedia(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, captured);
        shadowOf(getMainLooper()).idle();
        // Back is pressed after the photo arrives and before any measuring starts.
        activity.onBackPressed();
        chooseMedia(2);
        fix(41.80, 123.80);
        fix(41.80, 123.81);
        fix(41.81, 123.81);
        click(R.id.btn_measure_state);
        confirm("确定结束本次面积测算？");
        // The measurement without media has an empty Attachment, so the abandoned photo was not
        // carried into it.
        assertEquals("", MyApplication.get().dataAreaMeasureDao.queryForAll().get(0).Attachment);

        // a measurement with a photo given up by back, then one without media
        chooseMedia(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, captured);
        shadowOf(getMainLooper()).idle();
        click(R.id.btn_measure_state);
        // Back while a measurement is running asks whether to give it up rather than leaving the
        // screen.
        activity.onBackPressed();
        confirm("确定放弃本次面积测算？");
        // Giving up hides the data panel again.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_data).getVisibility());
        chooseMedia(2);
        fix(41.90, 123.90);
        fix(41.90, 123.91);
        fix(41.91, 123.91);
        click(R.id.btn_measure_state);
        confirm("确定结束本次面积测算？");
        // The second row, index 1, also has an empty Attachment, so the photo from the measurement
        // that was given up is not reused either.
        assertEquals("", MyApplication.get().dataAreaMeasureDao.queryForAll().get(1).Attachment);
    }

    @Test
    public void aTypedCoordinateGetsAGoHereMarkerThatHandsItToANavigationApp() {
        open();
        drawer(R.id.item_location_drawer_find_location);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_find).getVisibility());
        TextView latitude = activity.findViewById(R.id.met_latitude);
        TextView longitude = activity.findViewById(R.id.met_longitude);
        latitude.setText("41.85");
        // With only the latitude filled in, the coordinate is refused with a toast and no marker
        // is placed.
        click(R.id.mbtn_find);
        assertEquals("坐标不合法!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.map.getMapScreenMarkers().isEmpty());

        longitude.setText("123.9");
        click(R.id.mbtn_find);
        List<Marker> markers = activity.map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(new LatLng(41.85, 123.9), markers.get(0).getPosition());
        // Searching also moves the camera onto the typed point.
        assertEquals(new LatLng(41.85, 123.9), activity.map.getCameraPosition().target);
        // The test reads the marker's info window as the first child of the map view.
        TextView infoWindow = (TextView) activity.mMapView.getChildAt(0);
        assertEquals("点击到这里去\n坐标:41.85,123.9", infoWindow.getText().toString());
        infoWindow.performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        // The geo URI carries the coordinate both as the location and as the q query.
        assertEquals("geo:41.85,123.9?q=41.85,123.9", navigation.getDataString());
    }

    @Test
    public void todaysPointsReplayAsALineBetweenStartAndEndMarkersAndAreasShowTheManageArea() {
        // Four points one minute apart; the second is far from the others and also the least
        // precise.
        long[] times = {1_700_000_000_000L, 1_700_000_060_000L, 1_700_000_120_000L, 1_700_000_180_000L};
        String[][] points = {{"41.80", "123.80"}, {"41.95", "123.95"}, {"41.81", "123.81"}, {"41.82", "123.80"}};
        // The 80 is dropped while the last point's 50 is kept, so an accuracy of exactly 50 still
        // counts.
        int[] accuracy = {10, 80, 20, 50};
        for (int i = 0; i < times.length; i++) {
            DayPoint point = new DayPoint();
            point.lat = points[i][0];
            point.lng = points[i][1];
            point.date = times[i];
            point.accuracy = accuracy[i];
            MyApplication.get().dayPointDao.add(point);
        }
        open();
        drawer(R.id.item_location_drawer_track);
        // the imprecise point (accuracy over 50) is left out
        assertEquals(Arrays.asList(new LatLng(41.80, 123.80), new LatLng(41.81, 123.81), new LatLng(41.82, 123.80)),
                activity.trackLine.getPoints());
        // Snippets are formatted in the default time zone on both sides, so the check does not
        // depend on the zone the test runs in.
        SimpleDateFormat format = new SimpleDateFormat("'时间:'yyyy-MM-dd HH:mm:ss");
        List<Marker> markers = activity.map.getMapScreenMarkers();
        // The start marker, the end marker and the marker that moves along the line.
        assertEquals(3, markers.size());
        assertEquals("起点", markers.get(0).getTitle());
        assertEquals(new LatLng(41.80, 123.80), markers.get(0).getPosition());
        assertEquals(format.format(new Date(times[0])), markers.get(0).getSnippet());
        assertEquals("终点", markers.get(1).getTitle());
        assertEquals(new LatLng(41.82, 123.80), markers.get(1).getPosition());
        assertEquals(format.format(new Date(times[3])), markers.get(1).getSnippet());
        assertTrue(markers.get(0).isInfoWindowShown());

        // the moving marker runs for 10 s, then goes and the end marker's window opens
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        markers = activity.map.getMapScreenMarkers();
        // Only the start and end markers remain once the moving marker is gone.
        assertEquals(2, markers.size());
        assertTrue(markers.get(1).isInfoWindowShown());

        // Regions are separated by ';' and each is a flat list of longitude,latitude pairs; the
        // second region's pair 1,2 becomes LatLng(2, 1).
        PolygonRegionManager.getInstance().setPolyGenStr("123.80,41.80,124.00,41.80,124.00,41.90;1,2,3,4,5,6,7,8");
        drawer(R.id.item_location_drawer_area);
        // Switching to the area view clears the track's markers.
        assertTrue(activity.map.getMapScreenMarkers().isEmpty());
        List<Polygon> areas = activity.patrolPolygons;
        assertEquals(2, areas.size());
        assertEquals(Arrays.asList(new LatLng(41.80, 123.80), new LatLng(41.80, 124.00), new LatLng(41.90, 124.00)), areas.get(0).getPoints());
        assertArrayEquals(new LatLng[]{new LatLng(2, 1), new LatLng(4, 3), new LatLng(6, 5), new LatLng(8, 7)}, areas.get(1).getPoints().toArray());
    }
}
