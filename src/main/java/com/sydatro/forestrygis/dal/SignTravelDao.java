/*
 * Stores SignTravel check-in records through an ORMLite Dao from the shared DatabaseHelper. A
 * place is identified by the exact SignLat, SignLng and SignRadius values, and dates are kept as
 * text in RealSignDate and RealSignTime. queryGroupTime builds month keys that queryForGroupTime
 * takes back to list one month. updateSignState is the only method run in a transaction, and
 * failures elsewhere are printed rather than thrown.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.zenlenix.util.DateUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.SignTravel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SignTravelDao {
	private DatabaseHelper dbHelper;
	private Dao<SignTravel, Integer> dao;
	private Context context;

	public SignTravelDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(SignTravel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int save(SignTravel t) {
		int result = -1;
		try {
			result = dao.create(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void save(List<SignTravel> signList) {
		// Each item is saved in its own call, so a failed insert is printed and the rest still go
		// in.
		for (SignTravel signTravel : signList) {
			save(signTravel);
		}
	}

	public int update(SignTravel t) {
		int result = -1;
		try {
			result = dao.update(t);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int delete(SignTravel t) {
		int result = -1;
		try {
			result = dao.delete(t);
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

	public List<SignTravel> queryForAll() {
		List<SignTravel> signList = null;
		try {
			signList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public List<SignTravel> queryForEq(String key, Object value) {
		List<SignTravel> signList = new ArrayList<SignTravel>();
		try {
			signList = dao.queryForEq(key, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public String queryForMarker(SignTravel t) {
		String returnStr = "本月未到达!";
		try {
			// Records match on exact equality of all three values. Each match becomes its
			// RealSignDate, then 自动 in brackets when SignState is 0 or 手动 otherwise, then a
			// semicolon, so two records give "d1(自动);" and "d2(手动);" joined by a newline.
			List<SignTravel> query = dao.queryBuilder().where().eq("SignLat", t.SignLat).and().eq("SignLng", t.SignLng)
					.and().eq("SignRadius", t.SignRadius).query();
			if (query.size() == 0) {
				return returnStr;
			}
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < query.size(); i++) {
				b.append(i == 0 ? "" : "\n");
				b.append(query.get(i).RealSignDate);
				b.append("(");
				b.append(query.get(i).SignState == 0 ? "自动" : "手动");
				b.append(")");
				b.append(";");
			}
			return b.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	public void deleteUploadSuccessByDate(String date, int state) {
		try {
			// Removes rows of the given UploadState from every date except the one passed, keeping
			// only that day's records of that state.
			List<SignTravel> query = dao.queryBuilder().where().ne("RealSignDate", date).and()
					.eq("UploadState", state).query();
			for (SignTravel signTravel : query) {
				dao.delete(signTravel);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteUploadSuccessByTime(long time, int state) {
		try {
			// This pattern yields the first day of time's month, and lt compares text, so rows
			// dated before that month go. The ordering holds only when RealSignDate uses the same
			// zero-padded layout.
			String formatData = DateUtils.formatData(time, "yyyy-MM-01");
			List<SignTravel> query = dao.queryBuilder().where().lt("RealSignDate", formatData).and()
					.eq("UploadState", state).query();
			for (SignTravel signTravel : query) {
				dao.delete(signTravel);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteFrom() {
		try {
			dao.executeRaw("delete from "+dao.getTableName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<SignTravel> queryTravelForConfig(SignTravel travel, long time) {
		List<SignTravel> signList = new ArrayList<SignTravel>();
		try {
			// Finds records for the same place on the calendar day of time, formatted as
			// yyyy-MM-dd to match the RealSignDate text.
			signList = dao.queryBuilder().where().eq("SignLat", travel.SignLat).and().eq("SignLng", travel.SignLng)
					.and().eq("SignRadius",travel.SignRadius)
					.and().eq("RealSignDate",DateUtils.formatData(time,"yyyy-MM-dd")).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public List<String> queryGroupTime() {
		List<String> times = new ArrayList<String>();
		try {
			// The table name is written out here rather than taken from getTableName. Each row is
			// cut to its first seven characters, and rows come newest first.
			List<String> query = dao.queryRaw("select RealSignTime from sr_sign_travel_record order by RealSignTime DESC", new RawRowMapper<String>() {
				@Override
				public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					return resultColumns[0].substring(0, 7);
				}
			}).getResults();
			// The contains check drops repeats while keeping first-seen order, so the keys stay in
			// descending order.
			for (String string : query) {
				if (!times.contains(string)) {
					times.add(string);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return times;
	}

	public List<SignTravel> queryForGroupTime(String grouptime) {
		// grouptime must hold at least two '-'-separated integers. A parse error here is outside
		// the try and reaches the caller.
		String[] split = grouptime.split("-");
		int days = DateUtils.getDaysByYearMonth(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
		List<SignTravel> signList = new ArrayList<SignTravel>();
		try {
			// Range is grouptime+"-01" to the month's last day at 23:59:59, compared as strings,
			// newest first.
			signList = dao.queryBuilder().orderBy("RealSignTime", false).where().ge("RealSignTime", grouptime + "-01")
					.and().le("RealSignTime", grouptime + "-" + days + " 23:59:59").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return signList;
	}

	public boolean updateSignState(final SignTravel travel) {
		boolean isUpdate = false;
		ConnectionSource cs = dao.getConnectionSource();
		TransactionManager tm = new TransactionManager(cs);

		// 在事务中把同日的手动签到记录改回自动，再更新当前记录
		Callable<Boolean> call = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				int count = 0;

				List<SignTravel> query = dao.queryBuilder().where().eq("SignState", 1).and()
						.eq("RealSignDate", travel.RealSignDate).query();
				for (SignTravel t : query) {
					t.SignState = 0;
					t.UploadState = 0;
					count += dao.update(t);
				}
				// travel is updated only if every reset succeeded. With no manual records that
				// day, 0 equals 0 and travel is still updated.
				if (count == query.size()) {
					int update = dao.update(travel);
					return update <= 0 ? false : true;
				}
				return false;
			}
		};
		try {
			// ORMLite commits when the callable returns normally, so a false result still keeps
			// any resets already written. Only an exception rolls back.
			isUpdate = tm.callInTransaction(call);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isUpdate;
	}
}
