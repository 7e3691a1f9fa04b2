/*
 * Opens ShowNavigationActivity through its own startNavigation helper and checks its map. There
 * must be one marker at the given point with the camera on it, the marker's icons must fit the
 * type, and a tap on the info window must hand the point to a viewing app as a geo: URI and close
 * the screen. The second test feeds a GPS fix to the platform LocationManager shadow, expects it
 * to reach the map as the my-location AMapLocation, and expects no location listener to remain
 * after the screen is destroyed.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sydatro.forestrygis.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowNavigationActivityTest extends AppTestCase {

    /**
     * The caller activity only serves to capture the intent startNavigation builds. The screen is
     * then built and set up from that intent.
     */
    private static ActivityController<ShowNavigationActivity> start(double lat, double lng, int type) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ShowNavigationActivity.startNavigation(caller, lat, lng, type);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ShowNavigationActivity.class, intent).setup();
    }

    @Test
    public void showsOneMarkerOfTheTypeThereAndHandsThePointToANavigationApp() {
        LatLng point = new LatLng(37.85, 112.56);
        ShowNavigationActivity alarm = start(37.85, 112.56, 1).get();
        // Only the markers on screen are counted, and exactly one must be there.
        List<Marker> markers = alarm.map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(point, markers.get(0).getPosition());
        // an alarm marker blinks red and yellow
        assertEquals(2, markers.get(0).getIcons().size());
        assertEquals(point, alarm.map.getCameraPosition().target);

        ShowNavigationActivity navi = start(37.85, 112.56, 0).get();
        markers = navi.map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        // Type 0 shows a single default marker at hue 210.
        assertEquals(Collections.singletonList(BitmapDescriptorFactory.defaultMarker(210f)), markers.get(0).getIcons());
        assertEquals(point, navi.map.getCameraPosition().target);

        // the info window, open from the start, is the map view's text child
        TextView infoWindow = (TextView) navi.mMapView.getChildAt(0);
        // The text holds the coordinates as they were passed, 37.85 and 112.56.
        assertEquals("点击到这里去\n坐标:37.85,112.56", infoWindow.getText().toString());
        infoWindow.performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(getMainLooper()).idle();
        Intent navigation = shadowOf(navi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Both the geo point and the q query carry the same lat,lng pair.
        assertEquals("geo:37.85,112.56?q=37.85,112.56", navigation.getDataString());
        // The screen closes once it has handed the point on.
        assertTrue(navi.isFinishing());
    }

    @Test
    public void aFixGivenToThePlatformReachesTheScreenUntilItCloses() {
        // Granted before the screen starts, so it can sign up for platform location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<ShowNavigationActivity> controller = start(37.85, 112.56, 0);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.9);
        fix.setLongitude(112.6);
        // An accuracy of 5 and the current time give the fix a usable age and precision.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Delivers the simulated fix to listeners on the main looper.
        shadowOf(getMainLooper()).idle();

        AMapLocation location = (AMapLocation) controller.get().map.getMyLocation();
        // Error code 0 and the GPS type mark a good fix taken from the platform provider.
        assertEquals(0, location.getErrorCode());
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, location.getLocationType());
        assertEquals(37.9, location.getLatitude(), 1e-9);
        assertEquals(112.6, location.getLongitude(), 1e-9);

        controller.pause().stop().destroy();
        // An empty listener list after destroy shows that the screen stopped its updates by the
        // end of its lifecycle.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
