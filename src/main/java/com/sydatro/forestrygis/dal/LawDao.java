/*
 * Wraps an ORMLite Dao for Law rows, taken from the shared DatabaseHelper, with single create,
 * update and delete, a row count, a full listing and a clear-table call. Each database call
 * catches its exception, prints the stack trace and carries on, so callers learn of failure only
 * through the fallback results: -1 from delete, 0 from rowsCount and null from queryForAll.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.Law;

import java.sql.SQLException;
import java.util.List;

public class LawDao {
	private DatabaseHelper dbHelper;
	private Dao<Law, Integer> dao;
	private Context context;

	public LawDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(Law.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增
	public void save(Law law) {
		try {
			dao.create(law);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空表后保存
	 */
	public void save(List<Law> laws) {
		try {
			// deleteFrom handles its own errors, so the batch insert still runs after a failed
			// clear and may then add to the old rows.
			deleteFrom();
			dao.create(laws);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 改
	public void update(Law law) {
		try {
			dao.update(law);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删
	public int delete(Law law) {
		int deleted = -1;
		try {
			deleted = dao.delete(law);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return deleted;
	}

	// 查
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

	public List<Law> queryForAll() {
		List<Law> lawList = null;
		try {
			lawList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lawList;
	}

	/**
	 * 清空表中全部数据
	 */
	public void deleteFrom() {
		try {
			dao.executeRaw("delete from " + dao.getTableName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
