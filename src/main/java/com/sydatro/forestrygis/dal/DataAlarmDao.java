/*
 * Stores DataAlarm records through an ORMLite Dao from the shared DatabaseHelper and tracks their
 * upload state in the UploadState column. queryShouldUpload picks rows in state 0 or 2, and
 * deleteByLessThanTime removes only rows in state 1 up to a DevTime bound. save, update and delete
 * pass on ORMLite's changed-row count, or -1 when the call throws, so callers can tell a failure
 * from zero rows.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.DataAlarm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataAlarmDao {

    private DatabaseHelper helper;
    private Dao<DataAlarm, Integer> dao;
    private Context context;

    public DataAlarmDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DataAlarm.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存一条数据
     */
    public int save(DataAlarm dataAlarm) {
        try {
            return dao.create(dataAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 更新一条数据
     */
    public int update(DataAlarm dataAlarm) {
        try {
            return dao.update(dataAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 查询待上传的数据
     */
    public List<DataAlarm> queryShouldUpload() {
        try {
            // Rows come back in whatever order the database returns them, because no orderBy is
            // applied.
            return dao.queryBuilder().where().eq("UploadState", 0).or().eq("UploadState", 2).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 查询所有的数据
     */
    public List<DataAlarm> queryForAll() {
        try {
            // Newest DevTime first; an error yields an empty list, not null.
            return dao.queryBuilder().orderBy("DevTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 删除某一条数据
     */
    public int delete(DataAlarm dataAlarm) {
        try {
            return dao.delete(dataAlarm);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * 删除某一个时间点及之前已上传的数据
     */
    public void deleteByLessThanTime(String time){
        try {
            // Loads the matching rows first and then deletes that collection; the DevTime bound is
            // inclusive.
            dao.delete(dao.queryBuilder().where().le("DevTime", time)
                    .and().eq("UploadState",1).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void deleteFrom() {
        try {
            // Clears the whole table, whatever the upload state of its rows.
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
