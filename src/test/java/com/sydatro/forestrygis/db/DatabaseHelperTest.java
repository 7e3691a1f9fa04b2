/*
 * Checks the app's SQLite schema under Robolectric: a started MyApplication must hold exactly
 * seventeen sr_ tables with a working sign DAO, and a file rewound to version 14 must keep its
 * user row and regain the IMEI column.
 */
package com.sydatro.forestrygis.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.bean.Sign;
import com.sydatro.forestrygis.bean.User;
import com.sydatro.forestrygis.dal.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest extends AppTestCase {

    @Test
    public void appStartCreatesEveryTableAndDaosReadBack() {
        MyApplication app = MyApplication.get();
        SQLiteDatabase db = DatabaseHelper.getHelper(app).getWritableDatabase();
        List<String> tables = new ArrayList<>();
        // sqlite_master also lists tables the helper did not create, so the total below counts
        // only names with the sr_ prefix.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : Arrays.asList("sr_user", "sr_login", "sr_sign", "sr_sign_travel_record", "sr_daily_statement", "sr_law")) {
            assertTrue(table + " in " + tables, tables.contains(table));
        }
        assertEquals(17, tables.stream().filter(t -> t.startsWith("sr_")).count());

        Sign sign = new Sign();
        sign.signType = 1;
        sign.signTime = 1234L;
        sign.startTime = "08:00:00";
        // A count of 1 after one add shows that the sign table starts empty in this test's
        // database.
        assertEquals(1, app.signDao.add(sign));
        assertEquals(1, app.signDao.rowsCount());
        // signTime 1234 lies inside the window from 1000 to 2000, so the query must return this
        // row.
        assertEquals("08:00:00", app.signDao.queryForTime(1000L, 2000L).get(0).startTime);
    }

    @Test
    public void upgradeFromVersion14KeepsTheUserAndAddsImei() throws Exception {
        MyApplication app = MyApplication.get();
        String path = DatabaseHelper.getHelper(app).getWritableDatabase().getPath();
        resetDatabaseHelper();

        // Rewinds the file to a version 14 layout: sr_user loses its IMEI column, gains one user
        // row, and user_version becomes 14. Closing it before the UserDao opens it means the
        // helper is expected to see version 14 and upgrade.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("ALTER TABLE sr_user DROP COLUMN IMEI");
        old.execSQL("INSERT INTO sr_user (PersonID, PersonName) VALUES (7, '护林员')");
        old.setVersion(14);
        old.close();

        UserDao userDao = new UserDao(app);
        User user = userDao.initUser();
        assertEquals(7, user.PersonID);
        assertEquals("护林员", user.PersonName);
        // The old row is expected to read back IMEI as an empty string, not null.
        assertEquals("", user.IMEI);
        user.IMEI = "SRV-1";
        userDao.update(user);
        assertEquals("SRV-1", userDao.initUser().IMEI);
    }
}
