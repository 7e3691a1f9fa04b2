/*
 * Stores DataAreaMeasure records through an ORMLite Dao obtained from the shared DatabaseHelper,
 * with an UploadState column driving their lifecycle. Rows in state 0 or 2 are returned as pending
 * uploads, and deleteByLessThanTime removes only rows in state 1 whose DevTime is at or before a
 * bound. Write methods return ORMLite's changed-row count, or -1 if the call throws; reads return
 * an empty list on error.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.DataAreaMeasure;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataAreaMeasureDao {

    private DatabaseHelper helper;
    private Dao<DataAreaMeasure, Integer> dao;
    private Context context;

    public DataAreaMeasureDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DataAreaMeasure.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 means the insert threw; 0 or more is the count ORMLite reports.
     */
    public int save(DataAreaMeasure dataAreaMeasure) {
        try {
            return dao.create(dataAreaMeasure);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int update(DataAreaMeasure dataAreaMeasure) {
        try {
            return dao.update(dataAreaMeasure);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<DataAreaMeasure> queryForAll() {
        try {
            // Newest DevTime first.
            return dao.queryBuilder().orderBy("DevTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<DataAreaMeasure> queryShouldUpload() {
        try {
            // State 0 and state 2 both count as pending; no ordering is applied.
            return dao.queryBuilder().where().eq("UploadState", 0).or().eq("UploadState", 2).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
    /**
     * 删除某一个时间点及之前已上传的数据
     */
    public void deleteByLessThanTime(String time){
        try {
            // The matching rows are queried into a list and that list is passed to delete; rows
            // with any other UploadState survive.
            dao.delete(dao.queryBuilder().where().le("DevTime", time)
                    .and().eq("UploadState",1).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int delete(DataAreaMeasure dataAreaMeasure) {
        try {
            return dao.delete(dataAreaMeasure);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public void deleteFrom() {
        try {
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
