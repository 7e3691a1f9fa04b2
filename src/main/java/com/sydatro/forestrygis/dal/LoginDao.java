/*
 * Keeps the saved login credentials in an ORMLite table reached through the shared DatabaseHelper.
 * createOrUpdate writes a new row only when the table is empty and otherwise edits an existing
 * one, so repeated calls never add a second row. Failures are printed, not thrown.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.Login;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoginDao {
	private DatabaseHelper dbHelper;
	private Dao<Login, Integer> dao;
	private Context context;

	public LoginDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(Login.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增或改：无记录时新建，否则更新第一条记录的账号和密码
	public void createOrUpdate(Login login) {
		try {
			if (dao.queryBuilder().countOf() == 0) {
				dao.create(login);
			} else {
				List<Login> query = dao.queryForAll();
				// The row changed is the first that queryForAll returns. Only loginName and
				// loginPass are copied, so its other fields keep their stored values.
				query.get(0).loginName = login.loginName;
				query.get(0).loginPass = login.loginPass;
				dao.update(query.get(0));
			}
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

	public List<Login> queryForAll() {
		// An empty list, not null, is returned when the query fails.
		List<Login> loginList = new ArrayList<Login>();
		try {
			loginList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return loginList;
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
