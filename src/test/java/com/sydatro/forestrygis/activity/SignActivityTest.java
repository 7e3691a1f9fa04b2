/*
 * Robolectric tests drive the attendance screen and the fixed-point inspection screen against a
 * fresh BackendServer, with the ranger logged in, the online flag set and location granted. The
 * helpers feed the shadow LocationManager GPS fixes at a chosen clock time, send raw touch events,
 * read list rows as text joined by pipes and read the calendar's marked days by reflection. Each
 * test then checks toasts, local DAO rows, adapter rows or map markers, and what the server
 * received. Steps must stay in the order shown: a fix comes before a clock-in, and sendSign comes
 * before a row can show as uploaded.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.haibin.calendarview.CalendarView;
import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.Sign;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.service.MyService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

/**
 * Attendance (clock-in, out-of-office and leave) and fixed-point inspection, as the seeded ranger:
 * sign circle 41.85,123.9 r 500 m, slots 08:00-12:00 and 14:00-18:00, inspection points 一号瞭望塔
 * 41.86,123.91 and 二号检查站 41.84,123.89 (r 200 m).
 */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest extends AppTestCase {
    /**
     * A new server is started for each test and stopped afterwards; records(endpoint) gives the
     * JSON bodies it received, which the assertions read.
     */
    private BackendServer server;
    /**
     * Computed when the test instance is built; Locale.ROOT keeps the digits ASCII, so substrings
     * and prefixes of it line up with the app's signTime strings and calendar keys.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());

    @Before
    public void login() throws Exception {
        // The backend is up before the login, and the online flag and location permissions are set
        // before any screen is built in the tests.
        server = BackendServer.start();
        logInAsRanger();
        // the flag that means online
        MyApplication.get().nodeReachable = true;
        // Both fine and coarse location are granted, so the screens' location requests are not
        // refused under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Gives the platform a GPS fix at today's hour:minute, past the location client's interval. */
    private static void fix(double lat, double lng, int hour, int minute) {
        // Advancing the looper three seconds first puts this fix past the location client's
        // interval, so consecutive fixes in one test are not merged.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The fix carries today's date at the given hour and minute, with seconds left as now;
        // fix(..., 9, 30) yields today 09:30, inside the 08:00-12:00 slot.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(time.getTimeInMillis());
        // Elapsed realtime comes from the clock the looper has just advanced, so it agrees with
        // the rest of the simulated time.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Idling delivers the simulated location to listeners on the main looper before the helper
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time form a tap; coordinates are relative to the
        // view, and the idle lets click handlers finish.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static String row(ListView table, int position) {
        // A new row view is built from the adapter with no convertView, and its first three
        // TextViews are joined; empty cells give empty segments, as in "08:00:00-12:00:00||" for
        // an unsigned slot.
        ViewGroup row = (ViewGroup) table.getAdapter().getView(position, null, table);
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText() + "|"
                + ((TextView) row.getChildAt(2)).getText();
    }

    /** Clicks once ButterKnife's debouncing (shared by all its listeners) has re-armed. */
    protected static void click(View button) {
        // Pending work runs first and old toasts are cleared, so the latest toast afterwards can
        // only come from this click.
        shadowOf(getMainLooper()).idle();
        ShadowToast.reset();
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void clickAndExpectToast(View button, String toast) {
        click(button);
        // The exact text of the latest toast must match; if the click showed no toast, the latest
        // text is null and this fails.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The days the calendar has marked, by day key. */
    @SuppressWarnings("unchecked")
    private static Map<String, com.haibin.calendarview.Calendar> marks(CalendarView calendar) {
        try {
            // The private "schemes" field of CalendarView is read by reflection; if it is missing
            // or unreadable, the test fails with an AssertionError.
            Field field = CalendarView.class.getDeclaredField("schemes");
            field.setAccessible(true);
            return (Map<String, com.haibin.calendarview.Calendar>) field.get(calendar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void clockInsInsideTheCircleAndSlotsShowTheirOwnUploadAndOthersAreRefused() throws Exception {
        // setup() takes the activity through resume; fragment 0 is the clock-in page with the slot
        // table and the sign button.
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity activity = controller.get();
        View clock = activity.fragments.get(0).getView();
        ListView table = clock.findViewById(R.id.listView);
        View button = clock.findViewById(R.id.btn_sign);
        // Until a fix arrives, the sign button stays disabled.
        assertFalse(button.isEnabled());

        // About 111 m north and 83 m east of the centre, roughly 139 m in all, which is inside the
        // 500 m circle, at 09:30 in the morning slot.
        fix(41.8510, 123.9010, 9, 30);
        // One header row plus the two seeded slots.
        assertEquals(3, table.getAdapter().getCount());
        assertEquals("时间段|签到状态|上传状态", row(table, 0));
        assertEquals("08:00:00-12:00:00||", row(table, 1));
        clickAndExpectToast(button, "签到成功！");

        // The new clock-in is expected locally with uploadState -1 and signType 1, and with the
        // morning slot's bounds copied onto it.
        List<Sign> signs = MyApplication.get().signDao.queryForEq("uploadState", -1);
        assertEquals(1, signs.size());
        assertEquals(1, signs.get(0).signType);
        assertEquals(41.8510, signs.get(0).singLat, 1e-9);
        assertEquals("08:00:00", signs.get(0).startTime);
        assertEquals("12:00:00", signs.get(0).endTime);
        assertEquals("08:00:00-12:00:00|已签到|未上传", row(table, 1));
        assertEquals("14:00:00-18:00:00||", row(table, 2));

        // A second clock-in in the same slot is refused.
        clickAndExpectToast(button, "该时间段内已签到！");
        // At 13:00 the time falls between the two slots, so it is refused even inside the circle.
        fix(41.8510, 123.9010, 13, 0);
        clickAndExpectToast(button, "请在签到时间段内签到！");
        // about 2.2 km north of the circle's centre
        fix(41.8700, 123.9000, 15, 0);
        clickAndExpectToast(button, "请在签到区域内签到！");
        // None of the three refused attempts added a row.
        assertEquals(1, MyApplication.get().signDao.queryForAll().size());
        assertEquals("14:00:00-18:00:00||", row(table, 2));

        // the service's upload pass sends each clock-in, and its own row shows it
        MyService service = Robolectric.buildService(MyService.class).get();
        // The service is only built, not created; calling sendSign directly runs one upload pass.
        service.sendSign();
        waitFor(() -> row(table, 1).endsWith("|已上传"));
        // At 15:05 the fix is inside the circle and in the afternoon slot, so this clock-in is
        // accepted.
        fix(41.8510, 123.9010, 15, 5);
        clickAndExpectToast(button, "签到成功！");
        assertEquals("14:00:00-18:00:00|已签到|未上传", row(table, 2));
        service.sendSign();
        waitFor(() -> row(table, 2).endsWith("|已上传"));
        // One upload for each slot.
        assertEquals(2, server.records("UploadSign").size());
        controller.destroy();
    }

    @Test
    public void leaveCalendarMarksTheMonthFromThePlatformAndATappedDaySendsALeave() throws Exception {
        // For a today of the form yyyy-MM-dd this keeps "yyyy-MM-", to which the day numbers are
        // appended.
        String month = today.substring(0, 8);
        ForestryApi api = ForestryApi.getInstants();
        final Object[] sent = new Object[2];
        // The platform is seeded through the API: a type 1 clock-in on the 1st, and a type 2
        // half-day (0.5) with a remark on the 2nd; the replies land in sent.
        api.UploadSign(1, 1, (byte) 1, 41.85, 123.9, month + "01 08:30:00", "08:00:00", "12:00:00", 0, "")
                .subscribe(r -> sent[0] = r);
        api.UploadSign(1, 1, (byte) 2, 0, 0, month + "02", "", "", 0.5, "护林站开会").subscribe(r -> sent[1] = r);
        waitFor(() -> sent[0] != null && sent[1] != null);

        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        Fragment vacate = activity.fragments.get(1);
        CalendarView calendar = vacate.getView().findViewById(R.id.calendarView);
        waitFor(() -> marks(calendar).size() == 2);
        Map<String, com.haibin.calendarview.Calendar> marks = marks(calendar);
        // Dropping the dashes gives the yyyyMM prefix of the calendar's day keys, such as key +
        // "01".
        String key = month.replace("-", "");
        // one of two slots signed: green, half; out-of-office half a day, not yet approved: grey
        assertEquals(Color.parseColor("#00913E"), marks.get(key + "01").getSchemeColor());
        assertEquals("50", marks.get(key + "01").getScheme());
        assertEquals(Color.parseColor("#55000000"), marks.get(key + "02").getSchemeColor());
        assertEquals("50", marks.get(key + "02").getScheme());

        // today's cell on a 700 px wide month view (rows of seven from the Sunday before the 1st)
        View monthView = calendar.getChildAt(0);
        monthView.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
        monthView.layout(0, 0, 700, monthView.getMeasuredHeight());
        // The grid starts on the Sunday before the 1st, so the blank cells number DAY_OF_WEEK
        // minus SUNDAY, and today's cell follows them. Example: a 1st falling on a Wednesday gives
        // 3 blanks, and the 10th then gives index 12, which is column 5 of row 1.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // leave can be asked for up to tomorrow
        Dialog progress = ShadowDialog.getLatestDialog();
        // The cell two days ahead, at the centre of its 100 px column and of one sixth of the
        // height, must open no dialog; the latest dialog is still the progress one.
        tap(monthView, (index + 2) % 7 * 100 + 50, ((index + 2) / 7 + 0.5f) * monthView.getHeight() / 6);
        assertSame(progress, ShadowDialog.getLatestDialog());
        // Tapping today's cell opens the leave dialog.
        tap(monthView, index % 7 * 100 + 50, (index / 7 + 0.5f) * monthView.getHeight() / 6);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) ((ViewGroup) dialog.findViewById(R.id.mrb_type).getParent()).getChildAt(1)).setChecked(true);
        ((RadioButton) ((ViewGroup) dialog.findViewById(R.id.mrb_time).getParent()).getChildAt(1)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.met_remark)).setText("病假");
        // In the dialog, the second type and the second duration are chosen before submitting.
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !dialog.isShowing());

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JSONObject leave = null;
        // Among the uploads dated today, this keeps the last one that is not a clock-in.
        for (JSONObject record : server.records("UploadSign")) {
            if (record.getString("signTime").startsWith(today) && record.getInt("signType") != 1) {
                leave = record;
            }
        }
        // The second type radio is sent as signType 3, and the second duration radio as a whole
        // day.
        assertEquals(3, leave.getInt("signType"));
        assertEquals(1.0, leave.getDouble("unSignDay"), 1e-9);
        assertEquals("病假", leave.getString("remarks"));
    }

    @Test
    public void theLeaveCalendarOfAReCreatedScreenStillLoadsItsMonth() throws Exception {
        // A clock-in is seeded on the platform for today, so the month has one mark.
        outcome(ForestryApi.getInstants().UploadSign(1, 1, (byte) 1, 41.85, 123.9, today + " 08:30:00", "08:00:00", "12:00:00", 0, ""));
        ActivityController<SignActivity> screen = Robolectric.buildActivity(SignActivity.class).setup();
        screen.get().viewPager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // After recreate, the fragments are read from the new activity's FragmentManager, which
        // holds the ones restored with the screen.
        SignActivity activity = screen.recreate().get();
        Fragment vacate = activity.getSupportFragmentManager().getFragments().get(1);
        CalendarView calendar = vacate.getView().findViewById(R.id.calendarView);
        // One mark means the restored calendar page loaded the month again.
        waitFor(() -> marks(calendar).size() == 1);
        screen.destroy();
    }

    @Test
    public void manualArrivalAtAnInspectionPointIsStoredAndTurnsItsMarkerRed() throws Exception {
        // the automatic arrival the background service records on reaching 一号瞭望塔
        SignTravel arrival = new SignTravel();
        // A stored automatic arrival makes the first point's marker green, while a point not
        // reached stays blue.
        arrival.PersonID = 1;
        arrival.SignLat = 41.86;
        arrival.SignLng = 123.91;
        arrival.SignRadius = 200;
        arrival.RealSignDate = today;
        arrival.RealSignTime = today + " 07:00:00";
        MyApplication.get().signTravelDao.save(arrival);

        SignTravelActivity activity = Robolectric.buildActivity(SignTravelActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_sign_travel);
        // Without a fix yet, the manual arrival is refused.
        clickAndExpectToast(button, "暂未定位");
        // About 11 m north and 8 m east of the point, well inside its 200 m radius.
        fix(41.8601, 123.9101, 9, 0);
        List<Marker> markers = activity.map.getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN), markers.get(0).getIcons().get(0));
        assertEquals(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE), markers.get(1).getIcons().get(0));

        // The click raises a confirmation dialog, and submitting it stores the manual arrival.
        click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定已到达当前巡检配置地点？", ((TextView) dialog.findViewById(R.id.mtv_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();

        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        SignTravel stored = MyApplication.get().signTravelDao.queryForAll().get(0);
        // The manual arrival is expected as SignState 1, not yet uploaded, with the fix's position
        // and its 09:00 time.
        assertEquals(1, stored.SignState);
        assertEquals(0, stored.UploadState);
        assertEquals(41.8601, stored.RealSignLat, 1e-9);
        assertEquals(today + " 09:00", stored.RealSignTime.substring(0, 16));
        markers = activity.map.getMapScreenMarkers();
        assertEquals(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED), markers.get(0).getIcons().get(0));
        // A point that has already been confirmed by hand refuses a second confirmation.
        clickAndExpectToast(button, "当前配置已手动确认过");

        MapView mapView = activity.findViewById(R.id.mMapView);
        // The marker's map position is projected to screen pixels, so the tap hits it and the map
        // shows its arrival history.
        Point point = activity.map.getProjection().toScreenLocation(markers.get(0).getPosition());
        tap(mapView, point.x, point.y);
        assertEquals("本月到达日期：\n" + today + "(手动);", ((TextView) mapView.getChildAt(0)).getText().toString());

        // About 1.1 km south and 0.8 km west of the point, roughly 1.4 km in all, which is outside
        // the 200 m radius.
        fix(41.8700, 123.9000, 9, 5);
        clickAndExpectToast(button, "当前位置不在定点巡检区域内");
    }
}
