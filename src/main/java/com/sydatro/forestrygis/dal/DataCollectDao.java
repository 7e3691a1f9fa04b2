/*
 * Persists DataCollect records with the ORMLite Dao from the shared DatabaseHelper. Pending
 * uploads are rows whose UploadState is 0 or 2, while deleteByLessThanTime purges only state-1
 * rows whose DevTime does not exceed a given value. save, update and delete report ORMLite's row
 * count, or -1 on SQLException, and the list queries fall back to an empty list.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.DataCollect;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataCollectDao {

    private DatabaseHelper helper;
    private Dao<DataCollect, Integer> dao;
    private Context context;

    public DataCollectDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DataCollect.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int save(DataCollect dataCollect) {
        try {
            return dao.create(dataCollect);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int update(DataCollect dataCollect) {
        try {
            return dao.update(dataCollect);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<DataCollect> queryForAll() {
        try {
            // Sorted by DevTime, newest first; an error gives an empty list, never null.
            return dao.queryBuilder().orderBy("DevTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<DataCollect> queryShouldUpload() {
        try {
            return dao.queryBuilder().where().eq("UploadState", 0).or().eq("UploadState", 2).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public int delete(DataCollect dataCollect) {
        try {
            return dao.delete(dataCollect);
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
            // The bound is inclusive: a row whose DevTime equals time is deleted too, provided its
            // UploadState is 1.
            dao.delete(dao.queryBuilder().where().le("DevTime", time)
                    .and().eq("UploadState",1).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void deleteFrom() {
        try {
            // A single raw DELETE over the Dao's table name clears every row, uploaded or not.
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
