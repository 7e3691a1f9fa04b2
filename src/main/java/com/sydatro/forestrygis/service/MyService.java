/*
 * A foreground service that turns GPS fixes from the AMap location client into daily mileage,
 * track points and sign-travel records, and sends cached records to the servers on a schedule. The
 * location listener filters each fix, builds a MyLocation and puts it in a lock-guarded queue. A
 * GPS-state timer task drains that queue into processPoint, which updates the day's DailyStatement
 * and writes the rows. An upload task pings the servers, stores the reachability flags on
 * MyApplication that the other methods read, and runs the uploads. A notice task refreshes person,
 * notice, law and version data, and all three tasks share one Timer thread.
 */
package com.sydatro.forestrygis.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zenlenix.util.DateUtils;
import com.zenlenix.util.FileUtils;
import com.zenlenix.util.NetworkUtils;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.activity.MainActivity;
import com.sydatro.forestrygis.bean.DailyStatement;
import com.sydatro.forestrygis.bean.DayPoint;
import com.sydatro.forestrygis.bean.GarrickRecord;
import com.sydatro.forestrygis.bean.LocationPoint;
import com.sydatro.forestrygis.bean.Sign;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.event.LocationStateEvent;
import com.sydatro.forestrygis.event.ServerNetStateEvent;
import com.sydatro.forestrygis.event.GpsStateEvent;
import com.sydatro.forestrygis.event.LocationInfoEvent;
import com.sydatro.forestrygis.event.CacheNumEvent;
import com.sydatro.forestrygis.event.DailyStatementEvent;
import com.sydatro.forestrygis.entity.MyLocation;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.receiver.BatteryReceiver;
import com.sydatro.forestrygis.receiver.DownloadReceiver;
import com.sydatro.forestrygis.util.LocationUtils;
import com.sydatro.forestrygis.util.MapUtils;
import com.sydatro.forestrygis.util.PolygonRegionManager;
import com.sydatro.forestrygis.util.SignTravelManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.schedulers.Schedulers;

public class MyService extends Service {
    /**
     * Public and replaced by every startLocation call; onStartCommand restarts whichever client is
     * current.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = null;

    /**
     * Filled on the location callback and drained on the Timer thread, so offer and poll both take
     * queueLock.
     */
    private Queue<MyLocation> pendingPoints = new LinkedList<>();
    private Lock queueLock = new ReentrantLock();

    /**
     * One Timer runs all three tasks on a single background thread, so a long upload pass delays
     * the GPS-state and notice ticks. Once releaseResources cancels it, it can't schedule tasks
     * again.
     */
    private Timer timer = new Timer();
    private TimerTask gpsStateTask = null;
    private TimerTask noticeTask = null;
    private TimerTask uploadTask = null;

    /**
     * The last point drained from the queue, and the start of the next distance and time segment.
     * It is null until the first tick that finds a point, and it is only touched on the Timer
     * thread.
     */
    private MyLocation lastPoint;

    private BatteryReceiver batteryReceiver;
    private DownloadReceiver downloadReceiver;
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Runs after releaseResources, and its true argument also removes the ongoing
        // notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request restarts location updates, and START_STICKY asks the system to
        // recreate the service after it is killed. The intent isn't read, so a null intent on
        // re-creation does no harm.
        if (null != locationClient) {
            locationClient.startLocation();
        }
        return START_STICKY;
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Tasks are cancelled before the Timer. The receivers are nulled after unregistering so
        // that a second call skips them, but locationClient is not nulled.
        if (null != noticeTask) {
            noticeTask.cancel();
        }

        if (null != uploadTask) {
            uploadTask.cancel();
        }

        if (null != gpsStateTask) {
            gpsStateTask.cancel();
        }

        if (null != timer) {
            timer.cancel();
        }

        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        if (null != downloadReceiver) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * 程序初始化
     */
    private void initialize() {
        // This must come first, because showForegroundNotification uses notificationManager.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The area polygon and sign-travel config are loaded from currentUser before location
        // starts. The listener calls inPolyGen and processPoint calls inSignTravel, so both need
        // this data.
        PolygonRegionManager.getInstance().setPolyGenStr(MyApplication.get().currentUser.ManageArea);

        SignTravelManager.getInstance().setSignTravel(MyApplication.get().currentUser.SignTravel);

        showForegroundNotification();

        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        downloadReceiver = new DownloadReceiver();
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Location starts before the timers, so that the first GPS-state tick one second later can
        // already find queued points.
        startLocation();

        startGpsStateTask();
        initUploadTimer();
        startNoticeTimer();
    }

    @SuppressWarnings("deprecation")
    private void showForegroundNotification() {
        final Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("森林管护巡检系统")
                .setContentText("正在运行")
                .setOngoing(true);

        // From Android O on, a notification must name a registered channel, so the channel is
        // created and set only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "example.tracker.www";
            NotificationChannel channel = new NotificationChannel(channelId, "SR GPS", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity, and FLAG_UPDATE_CURRENT reuses any existing
        // PendingIntent for request code 0.
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        final Notification notification = builder.build();

        notificationManager.notify(101, notification);

        // notify and startForeground use the same id 101, so a single notification is shown and
        // then tied to the service.
        startForeground(101, notification);
    }

    /**
     * 定位
     */
    public void startLocation() {
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (null != location) {
                    // A fix is rejected if it has an error code, a truncated accuracy outside
                    // 0..255, a latitude or longitude of exactly 0, or any source other than GPS.
                    // For example, accuracy 300.7 becomes 300 and is dropped, and a network fix is
                    // dropped whatever its accuracy.
                    if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS || (int) location.getAccuracy() < 0 || (int) location.getAccuracy() > 255
                            || location.getLatitude() == 0 || location.getLongitude() == 0
                            || location.getLocationType() != AMapLocation.LOCATION_TYPE_GPS) {
                        Log.e("dev", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
                    } else {
                        // The raw coordinates and the fix time are stored on the application
                        // before anything else. uploadDailyStatements reads lastLocationTime to
                        // pick the day to upload.
                        MyApplication.get().latitude = location.getLatitude();
                        MyApplication.get().longitude = location.getLongitude();
                        MyApplication.get().lastLocationTime = location.getTime();

                        // Clean-up runs on every accepted fix, measured from the fix time and not
                        // from the device clock.
                        deleteOldRecords(location.getTime());

                        MyLocation point = new MyLocation();
                        point.latitude = MapUtils.LatLngFormat(location.getLatitude());
                        point.longitude = MapUtils.LatLngFormat(location.getLongitude());
                        // The value is rounded to two decimals: 123.456 becomes 12345.6, rounds to
                        // 12346, and gives 123.46.
                        point.altitude = Math.round(location.getAltitude() * 100) / 100.0D;
                        float speed = location.getSpeed() * 100;
                        // Speed is rounded the same way: 1.234 becomes 123.4, rounds to 123, and
                        // gives 1.23.
                        point.speed = Math.round(speed) / 100f;
                        point.accuracy = location.getAccuracy();
                        point.timeMillis = location.getTime();
                        point.timeDate = DateUtils.formatData(location.getTime(), "yyyy-MM-dd");
                        point.timeString = DateUtils.formatData(location.getTime(), "HH:mm:ss");
                        // The area test uses the raw coordinates, not the values formatted by
                        // LatLngFormat.
                        point.inArea = PolygonRegionManager.getInstance().inPolyGen(new LatLng(location.getLatitude(), location.getLongitude()));

                        EventBus.getDefault().post(new LocationInfoEvent(point.latitude, point.longitude));

                        // Every accepted point is appended to the location_info file under
                        // dataDir, and the writeLog flag is passed through to WriteAppend.
                        FileUtils.WriteAppend(MyApplication.get().writeLog, MyApplication.get().dataDir + "/location_info", point.info());

                        queueLock.lock();
                        pendingPoints.offer(point);
                        queueLock.unlock();

                        // Each accepted fix sets gpsLocated to true. A GPS-state tick that finds
                        // the queue empty sets it back to false, so the flag shows whether fixes
                        // arrived since the last tick.
                        MyApplication.get().gpsLocated = true;
                        EventBus.getDefault().post(new LocationStateEvent(MyApplication.get().gpsLocated));

                    }
                }
            }
        };

        //每次启动前记得关闭
        if (locationClient != null) {
            // Stopping and destroying the previous client means a repeated call leaves only one
            // client feeding the queue.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationClient.setLocationOption(MapUtils.GetLocationOption());
        locationClient.startLocation();
    }

    /**
     * 定期更新 GPS 状态，处理待处理的定位点
     */
    private void startGpsStateTask() {
        // Cancelling any earlier task keeps repeated calls from stacking ticks on the shared
        // Timer.
        if (null != gpsStateTask) {
            gpsStateTask.cancel();
        }

        gpsStateTask = new TimerTask() {
            @Override
            public void run() {
                // The GPS switch state is posted on every tick, whether or not points arrived.
                EventBus.getDefault().post(new GpsStateEvent(LocationUtils.checkGPSState(getApplicationContext())));

                // The first point drained, or one equal to lastPoint, only becomes lastPoint. Each
                // different point goes to processPoint, which advances lastPoint itself. For
                // example, with lastPoint null and points A, A, B queued: A is stored, the second
                // A is stored again, and B is processed against A.
                if (pendingPoints.size() > 0) {
                    while (pendingPoints.size() > 0) {
                        queueLock.lock();
                        MyLocation point = pendingPoints.poll();
                        queueLock.unlock();

                        // poll returns null only if the queue emptied after the size check. That
                        // case is handled like an empty tick.
                        if (null == point) {
                            MyApplication.get().gpsLocated = false;
                            EventBus.getDefault().post(new LocationStateEvent(MyApplication.get().gpsLocated));
                        } else if (null != lastPoint && !lastPoint.equals(point)) {
                            processPoint(point);
                        } else {
                            lastPoint = point;
                        }
                    }
                } else {
                    MyApplication.get().gpsLocated = false;
                    EventBus.getDefault().post(new LocationStateEvent(MyApplication.get().gpsLocated));
                }

                // centerReachable is set from PingCenter by the upload task, so this call depends
                // on the last upload pass.
                if (MyApplication.get().currentUser.PayFun.contains("PF03") && MyApplication.get().centerReachable) {
                    ForestryApi.getInstants().MeetingCall(getApplicationContext());
                }
            }
        };
        // The first tick comes after 1 s, then one every LocateInterval seconds. For example, 10
        // gives a period of 10000 ms.
        timer.schedule(gpsStateTask, 1000, MyApplication.get().currentUser.LocateInterval * 1000);
    }

    /**
     * 初始化定时上传数据
     */
    public void initUploadTimer() {
        if (null != uploadTask) {
            uploadTask.cancel();
        }

        uploadTask = new TimerTask() {
            @Override
            public void run() {
                // Without a network both flags drop to false, which makes every nodeReachable-gated
                // upload below a no-op for this pass.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // Both pings run in turn on the Timer thread. Every later step of this pass,
                    // and of the GPS-state task, waits for them.
                    MyApplication.get().centerReachable = ForestryApi.getInstants().PingCenter();
                    MyApplication.get().nodeReachable = ForestryApi.getInstants().PingNode();
                } else {
                    MyApplication.get().centerReachable = false;
                    MyApplication.get().nodeReachable = false;
                }

                // Only node reachability is posted to the UI, although centerReachable gates the
                // daily-statement upload and MeetingCall.
                EventBus.getDefault().post(new ServerNetStateEvent(MyApplication.get().nodeReachable));

                // Past the user's EndTime, the pass ends after the pings, so the reachability
                // flags keep updating but nothing is uploaded.
                if (System.currentTimeMillis() > DateUtils.parseDateString2Time(MyApplication.get().currentUser.EndTime, "yyyy-MM-dd HH:mm:ss")) {
                    Log.e("ksoap", "服务器满，暂停数据上传");
                    return;
                }

                // The attachment service starts on every pass, and its own static flag stops a
                // second run while one is active.
                UploadDataService.startUpload(getApplicationContext());

                // uploadDailyStatements, sendSign, sendSignTravel and sendGarrickRecord only
                // subscribe their requests on the io scheduler and return at once. The
                // location-point loop instead blocks this thread until it stops.
                uploadDailyStatements();

                sendSign();

                while (uploadLocationPoints()) ;

                sendSignTravel();

                sendGarrickRecord();
            }
        };
        // The first pass comes after 5 s, then one every 25 s. Timer.schedule uses a fixed delay,
        // so a slow pass pushes later ones back.
        timer.schedule(uploadTask, 5000, 25000);
    }

    /**
     * 定期更新人员、通知、法规和版本信息
     */
    private void startNoticeTimer() {
        if (null != noticeTask) {
            noticeTask.cancel();
        }

        noticeTask = new TimerTask() {
            @Override
            public void run() {
                // Unlike the upload task, this task only needs a network connection and does not
                // depend on the ping flags.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ForestryApi.getInstants().PersonUpdate(MyApplication.get().currentUser.PersonID, MyApplication.get().currentUser.IMEI);

                    ForestryApi.getInstants().UpdateNotice(getApplicationContext());

                    ForestryApi.getInstants().UpdateLaw(getApplicationContext());

                    ForestryApi.getInstants().UpdateAppVersion(getApplicationContext());
                }
            }
        };
        // The first run comes after 500 ms, then one every NoticeInterval seconds.
        timer.schedule(noticeTask, 500, MyApplication.get().currentUser.NoticeInterval * 1000);
    }

    /**
     * 处理一个定位点
     *
     * @param current 当前定位点
     */
    private void processPoint(MyLocation current) {
        // Without a DailyStatement row for the point's date, nothing is saved, but the point still
        // becomes lastPoint.
        DailyStatement statement = MyApplication.get().dailyStatementDao.queryForDataTime(current.timeDate);
        if (null != statement) {
            // Distance and time grow only when both points fall on the same date and both lie
            // inside the managed area. For example, two in-area points 30 s apart add 30 to time
            // and the metres between them to distance.
            if (current.timeDate.equals(lastPoint.timeDate)) {
                if (current.inArea && lastPoint.inArea) {
                    LatLng latLngCurrent = new LatLng(current.latitude, current.longitude);
                    LatLng latLngLast = new LatLng(lastPoint.latitude, lastPoint.longitude);

                    statement.distance += MapUtils.calculateLineDistance(latLngCurrent, latLngLast);
                    // Math.abs keeps the added seconds positive if the fixes arrive out of order.
                    // The division truncates, so 30999 ms adds 30.
                    statement.time += Math.abs((int) ((current.timeMillis - lastPoint.timeMillis) / 1000));
                    // Setting uploadState to -1 puts the row back in queryShouldUpload(date, -1),
                    // so the new totals are sent again.
                    statement.uploadState = -1;
                    MyApplication.get().dailyStatementDao.update(statement);
                }
            } else {
                // The first point of a new date adds nothing and posts an event instead. The
                // segment that crosses midnight is not counted on either day.
                EventBus.getDefault().post(new DailyStatementEvent());
            }

            saveSignTravel(current);

            saveDayPoint(current);

            // Each cached point carries the day's running totals after this segment.
            saveLocationPoint(statement.distance, statement.time, current.inArea, current);
        }

        lastPoint = current;
    }

    /**
     * 保存考勤轨迹点
     *
     * @param current 当前位置
     */
    private void saveSignTravel(MyLocation current) {
        // config is non-null only when the point lies in a configured sign-travel region.
        SignTravel config = SignTravelManager.getInstance().inSignTravel(new LatLng(current.latitude, current.longitude));
        if (null != config) {
            // A record is written only when the DAO finds no travel for this config and time, so
            // later fixes in the same region add nothing while that query returns rows.
            if (MyApplication.get().signTravelDao.queryTravelForConfig(config, current.timeMillis).size() == 0) {
                SignTravel record = new SignTravel();
                record.UnitID = MyApplication.get().currentUser.UnitID;
                record.PersonID = MyApplication.get().currentUser.PersonID;
                record.SignState = 0;
                record.SignLat = config.SignLat;
                record.SignLng = config.SignLng;
                record.SignRadius = config.SignRadius;
                record.RealSignLat = current.latitude;
                record.RealSignLng = current.longitude;
                record.RealSignTime = current.timeDate + " " + current.timeString;
                record.RealSignDate = current.timeDate;
                // UploadState 0 is the value sendSignTravel selects.
                record.UploadState = 0;
                MyApplication.get().signTravelDao.save(record);

                // An empty SignTravel is posted only as a signal that a record was added.
                EventBus.getDefault().post(new SignTravel());
            }
        }
    }

    /**
     * 缓存点位经纬度
     *
     * @param point 定位点
     */
    private void saveDayPoint(MyLocation point) {
        DayPoint dayPoint = new DayPoint();
        // The coordinates are stored as strings, the accuracy is truncated to an int, and the date
        // is the fix time in milliseconds.
        dayPoint.lat = String.valueOf(point.latitude);
        dayPoint.lng = String.valueOf(point.longitude);
        dayPoint.accuracy = (int) point.accuracy;
        dayPoint.date = point.timeMillis;
        MyApplication.get().dayPointDao.add(dayPoint);
    }

    /**
     * 保存定时点
     *
     * @param distance 当日里程
     * @param time     当日时长（秒）
     */
    private void saveLocationPoint(float distance, int time, boolean inArea, MyLocation point) {
        LocationPoint locationPoint = new LocationPoint();
        locationPoint.unitID = MyApplication.get().currentUser.UnitID;
        locationPoint.personID = MyApplication.get().currentUser.PersonID;
        locationPoint.working = inArea;
        locationPoint.lat = point.latitude;
        locationPoint.lng = point.longitude;
        // Accuracy is narrowed to a byte and the battery level is read from the application when
        // the row is built.
        locationPoint.accuracy = (byte) point.accuracy;
        locationPoint.speed = point.speed;
        locationPoint.altitude = point.altitude;
        locationPoint.dayTrip = distance;
        locationPoint.dayTime = time;
        locationPoint.batteryPower = (byte) MyApplication.get().batteryLevel;
        locationPoint.devTime = point.timeDate + " " + point.timeString;
        // Rows start at -1, and uploadLocationPoints deletes them once the server accepts them.
        locationPoint.uploadState = -1;
        MyApplication.get().locationPointDao.add(locationPoint);

        // The new row count is posted so that the UI can show how many points are cached.
        EventBus.getDefault().post(new CacheNumEvent(MyApplication.get().locationPointDao.rowsCount()));
    }

    /**
     * 上传定位点
     */
    private boolean uploadLocationPoints() {
        // Above 5000 rows, points go in batches of 100; otherwise one row goes per request. Each
        // success deletes the sent rows and returns true, so the caller's loop goes on with the
        // pass until a response is null or unsuccessful, or the table is empty. Example: 5230
        // rows -> three batches to 4930, then single rows.
        if (MyApplication.get().locationPointDao.rowsCount() > 5000) {
            // When the node is unreachable, the method returns false, so the caller's loop stops
            // after one call.
            if (MyApplication.get().nodeReachable) {
                // The same 100 rows that are sent are the ones deleted on success.
                List<LocationPoint> points = MyApplication.get().locationPointDao.queryLimit(100);
                ResponseData response = ForestryApi.getInstants().UploadLocationBat(points);
                if (null != response) {
                    if (response.success) {
                        MyApplication.get().locationPointDao.delete(points);
                        EventBus.getDefault().post(new CacheNumEvent(MyApplication.get().locationPointDao.rowsCount()));
                        return true;
                    }
                }
            }
        } else {
            if (MyApplication.get().nodeReachable) {
                List<LocationPoint> points = MyApplication.get().locationPointDao.queryLimit(1);
                // An empty table returns false and ends the loop.
                if (points.size() != 0) {
                    LocationPoint point = points.get(0);

                    // dayTrip is truncated to whole metres for the request, so 1234.9 is sent as
                    // 1234.
                    ResponseData response = ForestryApi.getInstants().UploadLocation(
                            point.unitID, point.personID, point.working, point.lat, point.lng, point.accuracy,
                            point.speed, point.altitude, (int) point.dayTrip, point.dayTime, point.batteryPower, point.devTime);
                    if (null != response) {
                        if (response.success) {
                            MyApplication.get().locationPointDao.delete(point);
                            EventBus.getDefault().post(new CacheNumEvent(MyApplication.get().locationPointDao.rowsCount()));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 上传每日行程
     */
    private void uploadDailyStatements() {
        // Runs only once a fix has set lastLocationTime away from -1, and only while
        // centerReachable is set.
        if (MyApplication.get().centerReachable && MyApplication.get().lastLocationTime != -1) {
            String dateStr = DateUtils.formatData(MyApplication.get().lastLocationTime, "yyyy-MM-dd");
            // Each statement for that date whose upload state is -1 gets its own request on the io
            // scheduler. distance is truncated to an int for the request.
            List<DailyStatement> records = MyApplication.get().dailyStatementDao.queryShouldUpload(dateStr, -1);
            for (final DailyStatement statement : records) {
                ForestryApi.getInstants().UpdatePersonTravelRecord(MyApplication.get().currentUser.UnitID,
                        MyApplication.get().currentUser.PersonID, (int) statement.distance,
                        statement.time, statement.dataTime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Observer<ResponseData>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(ResponseData responseData) {
                                // A failed response, or a call to onError, leaves uploadState at
                                // -1, so the row is tried again on the next pass.
                                if (responseData.success) {
                                    // The row is read again: a segment added while the request
                                    // was in flight keeps it at -1, to be sent on the next pass.
                                    final DailyStatement stored = MyApplication.get().dailyStatementDao.queryForDataTime(statement.dataTime);
                                    if (stored.distance == statement.distance && stored.time == statement.time) {
                                        stored.uploadState = 1;
                                        MyApplication.get().dailyStatementDao.update(stored);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * 上传考勤
     */
    public void sendSign() {
        if (MyApplication.get().nodeReachable) {
            // Every sign with uploadState -1 is sent by its own asynchronous request, and signTime
            // is formatted as yyyy-MM-dd HH:mm:ss.
            List<Sign> list = MyApplication.get().signDao.queryForEq("uploadState", -1);
            for (final Sign sign : list) {
                ForestryApi.getInstants().UploadSign(MyApplication.get().currentUser.UnitID,
                        MyApplication.get().currentUser.PersonID, (byte) sign.signType, sign.singLat,
                        sign.singLng, DateUtils.formatData(sign.signTime, "yyyy-MM-dd HH:mm:ss"),
                        sign.startTime, sign.endTime, sign.unSignDay, sign.remark)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Observer<ResponseData>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onNext(ResponseData responseData) {
                                // Only success marks the sign uploaded and posts it on the
                                // EventBus. Failures stay at -1 and are sent again on a later
                                // pass.
                                if (responseData.success) {
                                    sign.uploadState = 1;
                                    MyApplication.get().signDao.update(sign);
                                    EventBus.getDefault().post(sign);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 上传考勤点
     */
    public void sendSignTravel() {
        if (MyApplication.get().nodeReachable) {
            // 上传服务器
            List<SignTravel> traveList = MyApplication.get().signTravelDao.queryForEq("UploadState", 0);
            for (final SignTravel travel : traveList) {
                ForestryApi.getInstants().UploadSignTravel(travel.UnitID, travel.PersonID, travel.SignState,
                        travel.SignLat, travel.SignLng, travel.SignRadius, travel.RealSignLat,
                        travel.RealSignLng, travel.RealSignTime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Observer<ResponseData>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(ResponseData responseData) {
                                if (responseData.success) {
                                    // State 1 is the value that deleteOldRecords later uses to
                                    // remove the row.
                                    travel.UploadState = 1;
                                    MyApplication.get().signTravelDao.update(travel);
                                    EventBus.getDefault().post(travel);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 上传警卫日志
     */
    public void sendGarrickRecord() {
        if (MyApplication.get().nodeReachable) {
            // queryShouldUpload picks the rows, and each one is sent by its own asynchronous
            // request.
            List<GarrickRecord> records = MyApplication.get().garrickRecordDao.queryShouldUpload();
            for (final GarrickRecord record : records) {
                ForestryApi.getInstants().UploadGarrickRecord(
                        record.UnitID,
                        record.PersonID,
                        record.WeatherType,
                        record.WeatherName,
                        record.ExceptionTypes,
                        record.ExceptionNames,
                        record.GarrickContent,
                        record.DevTime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Observer<ResponseData>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }

                            @Override
                            public void onNext(ResponseData responseData) {
                                // A failed response leaves UploadState unchanged, so the record is
                                // picked again on a later pass.
                                if (responseData.success) {
                                    record.UploadState = 1;
                                    MyApplication.get().garrickRecordDao.update(record);
                                    EventBus.getDefault().post(record);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 清理过期的本地数据
     *
     * @param timeMillis 当前定位时间
     */
    private void deleteOldRecords(long timeMillis) {
        // Retention is counted back from the fix time: collections, area measures and tree pests
        // keep one day (86,400,000 ms), and alarms keep seven days. Each cut-off is passed as a
        // yyyy-MM-dd HH:mm:ss string.
        MyApplication.get().dataCollectDao.deleteByLessThanTime(
                DateUtils.formatData((timeMillis - 24 * 60 * 60 * 1000), "yyyy-MM-dd HH:mm:ss"));
        MyApplication.get().dataAlarmDao.deleteByLessThanTime(
                DateUtils.formatData((timeMillis - 7 * 24 * 60 * 60 * 1000), "yyyy-MM-dd HH:mm:ss"));
        MyApplication.get().dataAreaMeasureDao.deleteByLessThanTime(
                DateUtils.formatData((timeMillis - 24 * 60 * 60 * 1000), "yyyy-MM-dd HH:mm:ss"));
        MyApplication.get().dataTreePestDao.deleteByLessThanTime(
                DateUtils.formatData((timeMillis - 24 * 60 * 60 * 1000), "yyyy-MM-dd HH:mm:ss"));

        // The fix time is formatted as a date and parsed back, which gives the start of the fix's
        // day. The check for -1 skips these deletes when the parse fails.
        long dateBegin = DateUtils.parseDateString2Time(DateUtils.formatData(timeMillis, "yyyy-MM-dd"), "yyyy-MM-dd");
        if (dateBegin != -1) {
            MyApplication.get().dayPointDao.deleteByTime(dateBegin);
            MyApplication.get().nearbyAlarmDao.deleteByTime(dateBegin);
            // The extra argument 1 limits the sign and travel deletes to rows in upload state 1.
            MyApplication.get().signDao.deleteUploadSuccseeByTime(dateBegin, 1);
            MyApplication.get().signTravelDao.deleteUploadSuccessByTime(dateBegin, 1);
        }
    }
}
