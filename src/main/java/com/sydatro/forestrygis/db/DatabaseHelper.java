/*
 * Owns the app's SQLite database through ORMLite. It creates every entity table on first run,
 * migrates older schemas step by step in onUpgrade and hands out DAOs. getHelper returns one
 * shared instance built from the first Context passed in. getDao caches DAOs by simple class name
 * so that repeated lookups, including those made during migration, reuse the same object. The
 * migration blocks add up: a database stored at version n runs every block whose threshold is
 * above n, in ascending order, so later blocks can rely on tables created by earlier ones.
 */
package com.sydatro.forestrygis.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sydatro.forestrygis.bean.AppBanner;
import com.sydatro.forestrygis.bean.DailyStatement;
import com.sydatro.forestrygis.bean.DataAlarm;
import com.sydatro.forestrygis.bean.DataAreaMeasure;
import com.sydatro.forestrygis.bean.DataCollect;
import com.sydatro.forestrygis.bean.DataTreePest;
import com.sydatro.forestrygis.bean.DayPoint;
import com.sydatro.forestrygis.bean.GarrickRecord;
import com.sydatro.forestrygis.bean.Law;
import com.sydatro.forestrygis.bean.LocationPoint;
import com.sydatro.forestrygis.bean.Login;
import com.sydatro.forestrygis.bean.NearbyAlarm;
import com.sydatro.forestrygis.bean.Notice;
import com.sydatro.forestrygis.bean.PhoneBook;
import com.sydatro.forestrygis.bean.Sign;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.bean.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Process-wide instance, created on the first getHelper call and never replaced afterwards.
     */
    private static DatabaseHelper instance;
    /**
     * Maps Class.getSimpleName to the DAO that ORMLite returned; entries are only added, by
     * getDao.
     */
    private Map<String, Dao> daoCache = new HashMap<>();

    private DatabaseHelper(Context context) {
        // Schema version 15. Raising it runs onUpgrade on databases stored with a lower number, so
        // each bump needs a matching oldVersion block below.
        super(context, "sqlite-senruan.db", null, 15);
    }

    // 在系数第一次运行的时候创建数据库
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All seventeen tables are created inside one try, so the first failure skips the tables
        // after it. The exception is only printed, and onCreate still returns normally.
        try {
            TableUtils.createTable(connectionSource, AppBanner.class);
            TableUtils.createTable(connectionSource, DailyStatement.class);
            TableUtils.createTable(connectionSource, DataAlarm.class);
            TableUtils.createTable(connectionSource, DataAreaMeasure.class);
            TableUtils.createTable(connectionSource, DataCollect.class);
            TableUtils.createTable(connectionSource, DataTreePest.class);
            TableUtils.createTable(connectionSource, DayPoint.class);
            TableUtils.createTable(connectionSource, GarrickRecord.class);
            TableUtils.createTable(connectionSource, Law.class);
            TableUtils.createTable(connectionSource, LocationPoint.class);
            TableUtils.createTable(connectionSource, Login.class);
            TableUtils.createTable(connectionSource, NearbyAlarm.class);
            TableUtils.createTable(connectionSource, Notice.class);
            TableUtils.createTable(connectionSource, PhoneBook.class);
            TableUtils.createTable(connectionSource, Sign.class);
            TableUtils.createTable(connectionSource, SignTravel.class);
            TableUtils.createTable(connectionSource, User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在应用更新时调用
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        // Logs both versions at error level under the tag wrz so that every migration shows in
        // logcat.
        Log.e("wrz", "DatabaseHelper onUpgrade() oldVersion:" + oldVersion + ",newVersion:" + newVersion);

        // Each block runs when the stored version is below its threshold, so a version-1 database
        // runs all fourteen blocks in order and a version-14 one runs only the last. Statements in
        // a block share one try, so a failed statement skips the rest of its block, but later
        // blocks still run.
        if (oldVersion < 2) {
            try {
                // Columns added this way hold NULL in existing rows unless a DEFAULT is given, as
                // with LocateInterval 5, NoticeInterval 3600 and QuitPwd.
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignLat DOUBLE;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignLng DOUBLE;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignRadius INTEGER;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignTime VARCHAR(256);");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN LocateInterval INTEGER DEFAULT 5;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN NoticeInterval INTEGER DEFAULT 3600;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN QuitPwd VARCHAR(50) DEFAULT '123456';");

                // Creates the daily statement and sign tables for databases stored before version
                // 2.
                TableUtils.createTable(cs, DailyStatement.class);
                TableUtils.createTable(cs, Sign.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 3) {
            try {
                // Existing statements get uploadState -1, which DailyStatement shows as not
                // uploaded.
                getDao(DailyStatement.class).executeRaw("ALTER TABLE `sr_daily_statement` ADD COLUMN uploadState INTEGER  DEFAULT -1;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 4) {
            try {
                TableUtils.createTable(cs, AppBanner.class);
                TableUtils.createTable(cs, NearbyAlarm.class);
                TableUtils.createTable(cs, Notice.class);
                // PhoneBook and LocationPoint are dropped with errors ignored and then created
                // again, so any rows they held are lost during this step.
                TableUtils.dropTable(cs, PhoneBook.class, true);
                TableUtils.createTable(cs, PhoneBook.class);
                TableUtils.dropTable(cs, LocationPoint.class, true);
                TableUtils.createTable(cs, LocationPoint.class);
                TableUtils.createTable(cs, DataAlarm.class);
                TableUtils.createTable(cs, DataCollect.class);
                TableUtils.createTable(cs, DataAreaMeasure.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 5) {
            try {
                TableUtils.createTable(cs, DataTreePest.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 6) {
            try {
                // This and the later VARCHAR columns default to an empty string, so old rows read
                // as empty rather than null.
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN PayFun VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 7) {
            try {
                // WorkDays and SignDays have no default, so existing user rows hold NULL in them.
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN WorkDays INTEGER ;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignDays INTEGER ;");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 8) {
            try {
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignTravel VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 9) {
            try {
                // Each table class is created in the block for the version that introduced it, so
                // this order must match the order in which versions were raised.
                TableUtils.createTable(cs, SignTravel.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 10) {
            try {
                TableUtils.createTable(cs, GarrickRecord.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 11) {
            try {
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignTravelDays INTEGER ;");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN SignTravelRatio INTEGER ;");

                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN GarrickRecordTemplate VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (oldVersion < 12) {
            try {
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN GarrickRecordWeatherType VARCHAR DEFAULT '';");
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN GarrickRecordExceptionType VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 13) {
            try {
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN EndTime VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 14) {
            try {
                TableUtils.createTable(cs, Law.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 15) {
            try {
                getDao(User.class).executeRaw("ALTER TABLE `sr_user` ADD COLUMN IMEI VARCHAR DEFAULT '';");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The method is synchronized on the class lock, which the inner block also takes. Only the
     * first call constructs the helper, and the Context from any later call is ignored.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // Looks in the cache by simple name. On a miss it asks OrmLiteSqliteOpenHelper for the DAO
        // and stores it, so each class name reaches the superclass only once while the helper
        // lives. The method is synchronized on the instance, so two threads cannot both miss and
        // store different DAOs for the same key.
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        // Closes the database through the ORMLite helper; the entries in daoCache stay in the map
        // afterwards.
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

}
