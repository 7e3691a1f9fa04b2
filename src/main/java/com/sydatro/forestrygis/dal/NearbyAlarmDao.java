/*
 * Persists NearbyAlarm rows through an ORMLite Dao from the shared DatabaseHelper and supports
 * adding, a duplicate check by Attachment, counting, listing, clearing and pruning by age.
 * isExists reads the whole table into memory for its check. Database errors are printed and the
 * method returns its default instead.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.NearbyAlarm;

import java.sql.SQLException;
import java.util.List;

public class NearbyAlarmDao {
	private DatabaseHelper dbHelper;
	private Dao<NearbyAlarm, Integer> dao;
	private Context context;

	public NearbyAlarmDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(NearbyAlarm.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增
	public void add(NearbyAlarm nearby) {
		try {
			dao.create(nearby);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 查
	public boolean isExists(NearbyAlarm nearbyAlarm) {
		// A match needs both Attachment values to be non-null and equal, so a null Attachment on
		// the argument never matches. Once any row matches, true is kept even though the loop runs
		// on.
		boolean isExists = false;
		try {
			List<NearbyAlarm> queryForAll = dao.queryForAll();
			// An empty table returns false at once without looping.
			if (queryForAll.size() == 0) {
				return isExists;
			} else {
				for (NearbyAlarm na : queryForAll) {
					if (na.Attachment != null && na.Attachment.equals(nearbyAlarm.Attachment)) {
						isExists = true;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isExists;
	}

	/**
	 * 获取数据库行数
	 */
	public long rowsCount() {
		long countOf = 0;
		try {
			countOf = dao.queryBuilder().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return countOf;
	}

	public List<NearbyAlarm> queryForAll() {
		// Stays null if the query fails.
		List<NearbyAlarm> nearbyList = null;
		try {
			nearbyList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return nearbyList;
	}

	public void deleteByTime(long time) {
		try {
			// The test is strictly older than time. Rows are deleted one at a time, so a failure
			// midway keeps the earlier deletions.
			List<NearbyAlarm> expired = dao.queryBuilder().where().lt("DevTime", time).query();
			for (NearbyAlarm nearbyAlarm : expired) {
				dao.delete(nearbyAlarm);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteFrom() {
		try {
			dao.executeRaw("delete from " + dao.getTableName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
