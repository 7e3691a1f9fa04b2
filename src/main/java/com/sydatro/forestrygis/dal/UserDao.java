/*
 * Keeps the app's User record in an ORMLite table from the shared DatabaseHelper. initUser reads
 * back the first stored row, and update inserts instead when the table is empty. Errors are
 * printed, not thrown.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.User;

import java.sql.SQLException;
import java.util.List;

public class UserDao {
	private DatabaseHelper dbHelper;
	private Dao<User, Integer> dao;
	private Context context;

	public UserDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(User.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public User initUser() {
		// A new, unsaved User is returned when the table has no rows or the read fails.
		User user = new User();
		try {
			if (dao.queryBuilder().countOf() > 0) {
				List<User> queryForAll = dao.queryForAll();
				user = queryForAll.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	// 增
	public void save(User user) {
		try {
			dao.create(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 改
	public void update(User user) {
		try {
			// Any existing row switches this to update, which matches by id. If rows exist but
			// none has this user's id, nothing is written.
			if (dao.queryBuilder().countOf() > 0) {
				dao.update(user);
			} else {
				dao.create(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删
	public void delete(User user) {
		try {
			dao.delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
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

	public List<User> queryForAll() {
		List<User> userList = null;
		try {
			userList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return userList;
	}

	/**
	 * 清空表中全部数据
	 */
	public void deleteFrom() {
		try {
			dao.executeRaw("delete from "+dao.getTableName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
