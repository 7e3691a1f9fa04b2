/*
 * Stores and reads LocationPoint rows through an ORMLite Dao from the shared DatabaseHelper, with
 * reads ordered by the devTime column so the oldest points come first. Failures are printed rather
 * than thrown, and the count then falls back to 0.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.LocationPoint;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocationPointDao {
	private DatabaseHelper dbHelper;
	private Dao<LocationPoint, Integer> dao;
	private Context context;

	public LocationPointDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(LocationPoint.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增
	public void add(LocationPoint locPoint) {
		try {
			dao.create(locPoint);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(LocationPoint locPoint) {
		try {
			dao.update(locPoint);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delete(LocationPoint locationPoint) {
		try {
			dao.delete(locationPoint);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the listed points by id in a single ORMLite call rather than one delete per point.
	 */
	public void delete(List<LocationPoint> locationPoints) {
		try {
			dao.delete(locationPoints);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public long rowsCount() {
		long countOf = 0;
		try {
			countOf = dao.queryBuilder().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf;
	}

	/**
	 * 查询所有单个位置点信息，并按照devTime升序排列
	 */
	public List<LocationPoint> getAllByASC() {
		// Stays null when the query fails, unlike queryLimit, which falls back to an empty list.
		List<LocationPoint> query = null;
		try {
			query = dao.queryBuilder().orderBy("devTime", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}

	/**
	 * 按devTime升序返回前limit条记录
	 */
	public List<LocationPoint> queryLimit(long limit) {
		List<LocationPoint> query = new ArrayList<LocationPoint>();
		try {
			// The builder order of limit and orderBy does not matter, because SQL sorts first and
			// then cuts: limit 3 over ten rows gives the three with the smallest devTime.
			query = dao.queryBuilder().limit(limit).orderBy("devTime", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}

	public void deleteFrom() {
		try {
			dao.executeRaw("delete from "+dao.getTableName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
