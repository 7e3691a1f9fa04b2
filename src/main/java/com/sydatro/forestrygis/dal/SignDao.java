/*
 * Manages Sign records in an ORMLite table from the shared DatabaseHelper, mostly selected by
 * ranges of the numeric signTime column. The time-range queries use open bounds, and a signType of
 * 1 separates the records returned by queryClockByTime from those of queryVacateByTime. Database
 * errors are printed, not thrown, and each method returns its fallback instead.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.Sign;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SignDao {
	private DatabaseHelper dbHelper;
	private Dao<Sign, Integer> dao;
	private Context context;

	public SignDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(Sign.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int add(Sign sign) {
		// Returns the row count from ORMLite's create, normally 1, or -1 when the insert throws.
		int result = -1;
		try {
			result = dao.create(sign);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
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

	public List<Sign> queryForTime(long starttime, long endtime) {
		List<Sign> signList = null;
		try {
			// Both bounds are exclusive. With starttime 100 and endtime 200, rows at 100 or 200
			// are skipped and a row at 150 is kept. null is returned on failure.
			signList = dao.queryBuilder().where().gt("signTime", starttime).and().lt("signTime", endtime).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public List<Sign> queryForAll() {
		List<Sign> signList = null;
		try {
			signList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public List<Sign> queryForEq(String key, int value) {
		// Starts as an empty list so a failed query returns empty rather than null.
		List<Sign> signList = new ArrayList<Sign>();
		try {
			signList = dao.queryForEq(key, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public void deleteUploadSuccseeByTime(long startTime, int uploadState) {
		try {
			// Only rows strictly before startTime in the given uploadState are removed, each
			// with its own delete.
			List<Sign> query = dao.queryBuilder().where().lt("signTime", startTime).and().eq("uploadState", uploadState)
					.query();
			for (Sign sign : query) {
				dao.delete(sign);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update(Sign sign) {
		try {
			dao.update(sign);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<Sign> queryClockByTime(long startTime, long endTime) {
		List<Sign> signList = new ArrayList<Sign>();
		try {
			// Same open range as queryForTime, narrowed to rows whose signType equals 1.
			signList = dao.queryBuilder().where()
					.gt("signTime",startTime).and().lt("signTime", endTime)
					.and().eq("signType", 1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public List<Sign> queryVacateByTime(long startTime, long endTime) {
		List<Sign> signList = new ArrayList<Sign>();
		try {
			// Same open range, taking rows whose signType is anything other than 1.
			signList = dao.queryBuilder().where()
					.gt("signTime", startTime).and().lt("signTime", endTime)
					.and().ne("signType", 1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public void deleteFrom() {
		try {
			dao.executeRaw("delete from "+dao.getTableName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
