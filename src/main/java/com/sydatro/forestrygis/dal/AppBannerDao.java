/*
 * Stores AppBanner rows through an ORMLite Dao taken from the shared DatabaseHelper. save replaces
 * the whole table with a new list and getAll reads every row. Database errors are printed rather
 * than thrown.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.AppBanner;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AppBannerDao {

    private DatabaseHelper helper;
    private Dao<AppBanner, Integer> dao;
    private Context context;

    public AppBannerDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(AppBanner.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the table before inserting, so the stored rows become exactly the given list; a
     * failed insert is only printed, so the table can be left empty.
     */
    public void save(List<AppBanner> data) {
        try {
            deleteFrom();
            dao.create(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<AppBanner> getAll() {
        List<AppBanner> models;
        try {
            models = dao.queryForAll();
        } catch (SQLException e) {
            // Falls back to an empty list, so callers never receive null.
            models = new ArrayList<>();
            e.printStackTrace();
        }
        return models;
    }

    public void deleteFrom() {
        try {
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
