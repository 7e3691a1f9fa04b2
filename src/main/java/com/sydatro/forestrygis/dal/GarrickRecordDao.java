/*
 * Stores GarrickRecord rows through an ORMLite Dao from the shared DatabaseHelper. create, update
 * and delete return ORMLite's changed-row count, or -1 when they throw. Reads return an empty list
 * on error, and deleteFrom empties the table.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.GarrickRecord;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GarrickRecordDao {

    private DatabaseHelper helper;
    private Dao<GarrickRecord, Integer> dao;
    private Context context;

    public GarrickRecordDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(GarrickRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 marks a thrown SQLException, which keeps it distinct from a count of 0.
     */
    public int save(GarrickRecord record) {
        try {
            return dao.create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int update(GarrickRecord record) {
        try {
            return dao.update(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<GarrickRecord> queryForAll() {
        try {
            // Newest DevTime first.
            return dao.queryBuilder().orderBy("DevTime", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<GarrickRecord> queryShouldUpload() {
        try {
            // Only UploadState 0 counts as pending here; state 2 is not included.
            return dao.queryBuilder().where().eq("UploadState", 0).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public int delete(GarrickRecord record) {
        try {
            return dao.delete(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void deleteFrom() {
        try {
            // One raw DELETE over the Dao's table name; any exception is printed, not thrown.
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
