/*
 * Stores DayPoint rows through an ORMLite Dao from the shared DatabaseHelper, offering inserts,
 * counts, whole-table and per-column reads, and pruning by the date column. Unlike the list
 * methods of the other DAOs here, its read methods return null rather than an empty list when the
 * query throws, so callers must check.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.DayPoint;

import java.sql.SQLException;
import java.util.List;

public class DayPointDao {

    private DatabaseHelper helper;
    private Dao<DayPoint, Integer> dao;

    private Context context;

    public DayPointDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DayPoint.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(DayPoint dayPoint) {
        try {
            dao.create(dayPoint);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long rowsCount() {
        long count = 0;
        try {
            // Returns 0 when the count query throws.
            count = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<DayPoint> queryForAll() {
        // Starts as null and stays null if the query throws.
        List<DayPoint> dps = null;
        try {
            dps = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dps;
    }

    /**
     * Matches the column against the value. Returns null on error, so callers must check.
     */
    public List<DayPoint> queryForEq(String columnName, String value) {
        List<DayPoint> dps = null;
        try {
            dps = dao.queryForEq(columnName, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dps;
    }

    /**
     * Runs the same query as queryForAll and gives the same null result on error.
     */
    public List<DayPoint> getAll() {
        List<DayPoint> models = null;
        try {
            models = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    /**
     * 删除某一个时间点之前的数据
     */
    public void deleteByTime(long time) {
        try {
            // lt makes the bound exclusive, so a row whose date equals time is kept.
            List<DayPoint> list = dao.queryBuilder().where().lt("date", time).query();

            // Matching rows are loaded first and then deleted one by one, with a separate delete
            // call for each.
            for (DayPoint dayPoint : list) {
                dao.delete(dayPoint);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFrom() {
        try {
            // Empties the table with one raw DELETE; errors of any type are printed.
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
