/*
 * Runs MyService end to end against the in-process BackendServer, whose start in the @Before
 * method must come first because it points the app's URLs at a fresh port. Each test seeds the
 * server, logs in (or not), then builds MainActivity and the service from the intent the activity
 * started. It then feeds GPS fixes through the location shadow and waits on DAOs, recorded uploads
 * or views. The server, both controllers and the elapsed clock are shared per test, and @After
 * tears them down in reverse.
 */
package com.sydatro.forestrygis.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.LoginActivity;
import com.sydatro.forestrygis.activity.MainActivity;
import com.sydatro.forestrygis.bean.DailyStatement;
import com.sydatro.forestrygis.bean.GarrickRecord;
import com.sydatro.forestrygis.bean.LocationPoint;
import com.sydatro.forestrygis.bean.Notice;
import com.sydatro.forestrygis.bean.Sign;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;

/**
 * MyService as MainActivity starts it, its timers running for real: fixes every LocateInterval
 * (1 s here), the upload pass 5 s after the start, the profile/notice/law/version sync 0.5 s after
 * the start and every NoticeInterval.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest extends AppTestCase {
    private BackendServer server;
    private ActivityController<MainActivity> main;
    private ServiceController<MyService> service;
    /**
     * Read when the test instance is built and raised by 3000 on every fix, so successive fixes
     * carry strictly increasing elapsed times 3 s apart.
     */
    private long elapsed = SystemClock.elapsedRealtime();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        // person returns the server's live row, so this put changes every profile the server sends
        // afterwards.
        server.person(1).put("LocateInterval", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() throws Exception {
        // Null checks cover tests that fail before open and the test that destroys the service
        // itself and clears the field; the service goes before the activity that started it.
        if (service != null) {
            service.destroy();
        }
        if (main != null) {
            main.destroy();
        }
        server.stop();
    }

    /** Opens the main screen and creates the service it starts. */
    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops whatever setup started, so a later getNextStartedActivity sees only activities
        // started during the test, such as the login screen.
        shadowOf(main.get()).clearNextStartedActivities();
        Intent intent = shadowOf(main.get()).getNextStartedService();
        assertEquals(MyService.class.getName(), intent.getComponent().getClassName());
        // Create, then one start command with flags 0 and start id 1, as a real start would
        // deliver.
        service = Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        return main.get();
    }

    /**
     * Logs in before opening, so the service runs with the seeded ranger; the IMEI test instead
     * calls the two steps apart.
     */
    private MainActivity start() throws Exception {
        logInAsRanger();
        return open();
    }

    /** A GPS fix at today's 10:00 plus the given seconds; the platform hands them on 3 s apart. */
    private void fix(double lat, double lng, int second, float speed) {
        // Calendar is lenient here, so a second past 59 rolls over: second 90 gives 10:01:30
        // today.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 10);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, second);
        time.set(Calendar.MILLISECOND, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setSpeed(speed);
        fix.setTime(time.getTimeInMillis());
        elapsed += 3000;
        // Elapsed realtime is set in nanoseconds, so the millisecond counter is multiplied by
        // 1,000,000.
        fix.setElapsedRealtimeNanos(elapsed * 1_000_000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Runs the queued main-thread work, so the location listeners have seen the fix before
        // this returns.
        shadowOf(getMainLooper()).idle();
    }

    private static String today() {
        return DateUtils.formatData(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    private static Sign storeSign() {
        Sign sign = new Sign();
        sign.signType = 1;
        sign.singLat = 41.85;
        sign.singLng = 123.9;
        sign.signTime = System.currentTimeMillis();
        sign.startTime = "08:00:00";
        sign.endTime = "12:00:00";
        sign.remark = "";
        // -1 is the pending state; the upload test waits for it to become 1 and the first test
        // checks that it stays -1.
        sign.uploadState = -1;
        MyApplication.get().signDao.add(sign);
        return sign;
    }

    @Test
    public void fixesInsideTheAreaCountTowardsTheDayAndNothingIsSentPastEndTime() throws Exception {
        MainActivity activity = start();
        // Level 42 of scale 100 is 42 percent, the batteryPower the first stored point must carry.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Sign sign = storeSign();
        // The managed area spans 41.80-41.90 N, 123.80-124.00 E: two fixes inside, 0.001 degree
        // (111 m) and 30 s apart, then two outside.
        fix(41.850, 123.85, 0, 0);
        fix(41.851, 123.85, 30, 1.23f);
        fix(41.950, 123.85, 60, 0);
        fix(41.951, 123.85, 90, 0);
        // Four fixes give three stored points, so the third row is taken as the sign that the last
        // fix has been handled.
        waitFor(() -> MyApplication.get().locationPointDao.rowsCount() == 3);

        DailyStatement statement = MyApplication.get().dailyStatementDao.queryForDataTime(today());
        // 0.001 degree of latitude is 6371 km times pi/180 times 0.001, about 111.2 m. Only the
        // two fixes inside the area count, 30 s apart, so the day time is 30.
        assertEquals(111.2, statement.distance, 0.5);
        assertEquals(30, statement.time);
        assertEquals(3, MyApplication.get().dayPointDao.rowsCount());
        List<LocationPoint> points = MyApplication.get().locationPointDao.getAllByASC();
        assertTrue(points.get(0).working);
        // 1.23f widened to double differs from 1.23 by about 2e-8, well inside the tolerance.
        assertEquals(1.23, points.get(0).speed, 1e-6);
        assertEquals(42, points.get(0).batteryPower);
        assertEquals(false, points.get(2).working);
        // The point outside the area still carries the distance the day had reached, 111.2 m.
        assertEquals(111.2, points.get(2).dayTrip, 0.5);

        // The seeded EndTime is past: the upload pass reaches the node, then sends nothing.
        waitFor(() -> MyApplication.get().nodeReachable);
        // Half a second and a main-looper idle give the upload pass time to finish before the test
        // checks that it sent nothing and deleted no points.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertTrue(server.records("UploadLocation").isEmpty());
        assertTrue(server.records("UploadSign").isEmpty());
        assertEquals(-1, MyApplication.get().signDao.queryForAll().get(0).uploadState);
        assertEquals(3, MyApplication.get().locationPointDao.rowsCount());
    }

    @Test
    public void anArrivalASignAPatrolLogAndPastDaysAreSentAndMarkedUploaded() throws Exception {
        // An EndTime far ahead replaces the seeded past one, so uploads go through in this test.
        server.setEndTime(1, "2099-12-31 23:59:59");
        start();
        storeSign();
        GarrickRecord record = new GarrickRecord();
        record.UnitID = 1;
        record.PersonID = 1;
        record.DevTime = DateUtils.formatData(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        record.WeatherType = 1;
        record.WeatherName = "晴";
        record.ExceptionTypes = "";
        record.ExceptionNames = "";
        record.GarrickContent = "今日按巡护路线完成巡山，林区内未发现火情、盗伐和病虫害等异常情况。";
        MyApplication.get().garrickRecordDao.save(record);
        String yesterday = DateUtils.formatData(System.currentTimeMillis() - 86400000L, "yyyy-MM-dd");
        // Yesterday's pending statement; the platform is expected to receive its 3200.5 m as a
        // dayTrip of 3200.
        MyApplication.get().dailyStatementDao.add(new DailyStatement(3200.5f, 4000, yesterday, -1));
        // Inspection point 一号瞭望塔: 41.86 N 123.91 E, radius 200 m. The first fix only starts the
        // track; the next two are inside the circle, and the day keeps one arrival.
        fix(41.8601, 123.9101, 0, 0);
        fix(41.8602, 123.9102, 30, 0);
        fix(41.8603, 123.9103, 60, 0);

        // All five conditions are waited on together, because the pass uploads each kind in its
        // own step and any one may finish last.
        waitFor(() -> MyApplication.get().signTravelDao.queryForEq("UploadState", 1).size() == 1
                && MyApplication.get().signDao.queryForEq("uploadState", 1).size() == 1
                && MyApplication.get().garrickRecordDao.queryShouldUpload().isEmpty()
                && MyApplication.get().dailyStatementDao.queryShouldUpload(today(), -1).isEmpty()
                && MyApplication.get().locationPointDao.rowsCount() == 0);

        assertEquals(1, MyApplication.get().signTravelDao.queryForAll().size());
        List<JSONObject> arrivals = server.records("UploadSignTravel");
        assertEquals(1, arrivals.size());
        assertEquals(0, arrivals.get(0).getInt("signState"));
        assertEquals(41.86, arrivals.get(0).getDouble("signLat"), 1e-9);
        assertEquals(200, arrivals.get(0).getInt("signRadius"));
        assertEquals(41.8602, arrivals.get(0).getDouble("realSignLat"), 1e-9);
        assertEquals(1, server.records("UploadSign").size());
        assertEquals(record.GarrickContent, server.records("UploadGarrickRecord").get(0).getString("garrickContent"));
        JSONObject day = server.records("UpdatePersonTravelRecord").get(0);
        assertEquals(3200, day.getInt("dayTrip"));
        assertEquals(yesterday, day.getString("devTime"));
        // Today's statement stays until the day is over.
        assertEquals(1, server.records("UpdatePersonTravelRecord").size());
        // The server keys UploadLocation rows by person and devTime, so this counts distinct fix
        // times received.
        assertEquals(2, server.records("UploadLocation").size());
    }

    @Test
    public void aSegmentAddedToAPastDayWhileItIsUploadingIsKeptForTheNextPass() throws Exception {
        server.setEndTime(1, "2099-12-31 23:59:59");
        // The server stores each UpdatePersonTravelRecord call at once but keeps the reply back
        // until this latch is counted down, leaving the app's upload in flight.
        CountDownLatch reply = server.holdReplies("UpdatePersonTravelRecord");
        start();
        String yesterday = DateUtils.formatData(System.currentTimeMillis() - 86400000L, "yyyy-MM-dd");
        MyApplication.get().dailyStatementDao.add(new DailyStatement(3200.5f, 4000, yesterday, -1));
        fix(41.850, 123.85, 0, 0);
        // The record reaching the server shows the upload has started while its reply is still
        // held.
        waitFor(() -> server.records("UpdatePersonTravelRecord").size() == 1);
        // what the GPS task does to a day's statement when it adds a segment
        DailyStatement day = MyApplication.get().dailyStatementDao.queryForDataTime(yesterday);
        day.distance += 100;
        day.time += 30;
        day.uploadState = -1;
        MyApplication.get().dailyStatementDao.update(day);
        // Releases the held reply only after the day has changed under it.
        reply.countDown();
        // Sleep, idle and sleep again give the reply's handling, on a worker and then on the main
        // thread, time to write whatever it writes.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        Thread.sleep(500);

        DailyStatement stored = MyApplication.get().dailyStatementDao.queryForDataTime(yesterday);
        // 3200.5 + 100 = 3300.5 and 4000 + 30 = 4030, with the state still -1. The late success
        // reply must leave the newer segment and its pending mark in place.
        assertEquals(3300.5, stored.distance, 1e-3);
        assertEquals(4030, stored.time);
        assertEquals(-1, stored.uploadState);
    }

    @Test
    public void newNoticesAndLawsArriveAndTheReadOnesAreNotFetchedAgain() throws Exception {
        // With NoticeInterval 1, the sync repeats every second after its first run.
        server.person(1).put("NoticeInterval", 1);
        server.addNotice("林区封山通知", "<p>即日起封山育林。</p>");
        MainActivity activity = start();
        waitFor(() -> MyApplication.get().noticeDao.rowsCount() == 2);
        List<String> titles = new ArrayList<>();
        for (Notice notice : MyApplication.get().noticeDao.queryForAll()) {
            titles.add(notice.NoticeTitle);
        }
        assertTrue(titles.contains("林区封山通知"));
        waitFor(() -> activity.findViewById(R.id.miv_notice_new).getVisibility() == View.VISIBLE);
        waitFor(() -> MyApplication.get().lawDao.rowsCount() == 1);

        server.addNotice("防火检查", "<p>明日检查。</p>");
        waitFor(() -> MyApplication.get().noticeDao.rowsCount() == 3);
        // 1.5 s spans at least one more sync, yet the count must stay at 3, so notices already
        // held are not stored again.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, MyApplication.get().noticeDao.rowsCount());
    }

    @Test
    public void aProfileRefusedByThePlatformWipesTheDeviceAndReturnsToLogin() throws Exception {
        logInAsRanger();
        // The platform binds the account to another phone: PersonUpdate answers an ErrorMsg.
        server.person(1).put("IMEI", "SRV-other");
        MainActivity activity = open();

        waitFor(activity::isFinishing);
        assertEquals(MyService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Destroyed here and cleared, so @After does not destroy the service a second time.
        service.destroy();
        service = null;
        assertEquals(0, MyApplication.get().userDao.rowsCount());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen receives the platform's ErrorMsg text unchanged as its msg extra.
        assertEquals("当前用户已绑定其他手机，请联系管理员", login.getStringExtra("msg"));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // GetAppVersion then offers /files/sr4.4.0.apk on this server, the URL the download
        // request must carry.
        server.setAppVersion("4.4.0");
        server.setEndTime(1, "2099-12-31 23:59:59");
        MainActivity activity = start();
        waitFor(() -> activity.findViewById(R.id.miv_version_new).getVisibility() == View.VISIBLE);
        // On mobile data the download waits for the user's yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        long id = MyApplication.get().downloadId;
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.baseUrl() + "/files/sr4.4.0.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sr4.4.0.apk");
        // Robolectric's DownloadManager fetches nothing, so an empty sr4.4.0.apk is written in the
        // app's downloads folder before completion is announced with the request's id.
        new FileOutputStream(apk).close();
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        // The installer intent is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/sr4.4.0.apk"));
        assertEquals("4.4.0", PreferenceUtils.getString(activity, "AppVersion"));
    }
}
