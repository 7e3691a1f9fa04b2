package com.sydatro.forestrygis;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.sydatro.forestrygis.bean.User;
import com.sydatro.forestrygis.dal.AppBannerDao;
import com.sydatro.forestrygis.dal.DailyStatementDao;
import com.sydatro.forestrygis.dal.DataAlarmDao;
import com.sydatro.forestrygis.dal.DataAreaMeasureDao;
import com.sydatro.forestrygis.dal.DataCollectDao;
import com.sydatro.forestrygis.dal.DataTreePestDao;
import com.sydatro.forestrygis.dal.DayPointDao;
import com.sydatro.forestrygis.dal.GarrickRecordDao;
import com.sydatro.forestrygis.dal.LawDao;
import com.sydatro.forestrygis.dal.LocationPointDao;
import com.sydatro.forestrygis.dal.LoginDao;
import com.sydatro.forestrygis.dal.NearbyAlarmDao;
import com.sydatro.forestrygis.dal.NoticeDao;
import com.sydatro.forestrygis.dal.PhoneBookDao;
import com.sydatro.forestrygis.dal.SignDao;
import com.sydatro.forestrygis.dal.SignTravelDao;
import com.sydatro.forestrygis.dal.UserDao;
import com.sydatro.forestrygis.events.RtcEventDispatcher;
import com.sydatro.forestrygis.events.RtcEventHandler;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static RefWatcher refWatcher;

    public User currentUser;

    public UserDao userDao;
    public LoginDao loginDao;
    public AppBannerDao appBannerDao;
    public DailyStatementDao dailyStatementDao;
    public DataAlarmDao dataAlarmDao;
    public DataAreaMeasureDao dataAreaMeasureDao;
    public DataCollectDao dataCollectDao;
    public DataTreePestDao dataTreePestDao;
    public DayPointDao dayPointDao;
    public GarrickRecordDao garrickRecordDao;
    public LawDao lawDao;
    public LocationPointDao locationPointDao;
    public NearbyAlarmDao nearbyAlarmDao;
    public NoticeDao noticeDao;
    public PhoneBookDao phoneBookDao;
    public SignDao signDao;
    public SignTravelDao signTravelDao;

    /** true while the node answers PingNode */
    public boolean nodeReachable;
    /** true while the center answers PingCenter */
    public boolean centerReachable;
    /** true while GPS fixes arrive */
    public boolean gpsLocated;
    public boolean writeLog;

    public double latitude;
    public double longitude;
    public long lastLocationTime = -1;
    /** battery level in percent */
    public int batteryLevel;
    /** id of the running DownloadManager download */
    public long downloadId;

    public String dataDir;
    public String attachmentDir;

    /** null when the video engine could not be created */
    public RtcEngine rtcEngine;
    private final RtcEventDispatcher rtcEventDispatcher = new RtcEventDispatcher();

    public static MyApplication get() {
        return instance;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

    public void registerEventHandler(RtcEventHandler handler) {
        rtcEventDispatcher.handlers.add(handler);
    }

    public void removeEventHandler(RtcEventHandler handler) {
        rtcEventDispatcher.handlers.remove(handler);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        refWatcher = LeakCanary.install(this);

        File external = getExternalFilesDir(null);
        dataDir = (external != null ? external : getFilesDir()).getPath();
        attachmentDir = dataDir + "/attachment";
        new File(attachmentDir).mkdirs();
        for (String dir : new String[]{"collect", "alarm", "measure", "tree_pest"}) {
            new File(getCacheDir(), dir).mkdirs();
        }

        userDao = new UserDao(this);
        loginDao = new LoginDao(this);
        appBannerDao = new AppBannerDao(this);
        dailyStatementDao = new DailyStatementDao(this);
        dataAlarmDao = new DataAlarmDao(this);
        dataAreaMeasureDao = new DataAreaMeasureDao(this);
        dataCollectDao = new DataCollectDao(this);
        dataTreePestDao = new DataTreePestDao(this);
        dayPointDao = new DayPointDao(this);
        garrickRecordDao = new GarrickRecordDao(this);
        lawDao = new LawDao(this);
        locationPointDao = new LocationPointDao(this);
        nearbyAlarmDao = new NearbyAlarmDao(this);
        noticeDao = new NoticeDao(this);
        phoneBookDao = new PhoneBookDao(this);
        signDao = new SignDao(this);
        signTravelDao = new SignTravelDao(this);
        currentUser = userDao.initUser();

        try {
            rtcEngine = RtcEngine.create(this, getString(R.string.agora_app_id), rtcEventDispatcher);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            rtcEngine.enableVideo();
        } catch (Exception e) {
            rtcEngine = null;
        }
    }
}
