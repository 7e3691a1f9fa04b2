/*
 * Holds Notice rows via an ORMLite Dao from the shared DatabaseHelper, with create, batch create,
 * update, delete, count, listing and clearing. Database errors are printed instead of thrown,
 * leaving delete at -1, rowsCount at 0 and queryForAll at null.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.Notice;

import java.sql.SQLException;
import java.util.List;

public class NoticeDao {
	private DatabaseHelper dbHelper;
	private Dao<Notice, Integer> dao;
	private Context context;

	public NoticeDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(Notice.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增
	public void save(Notice notice) {
		try {
			dao.create(notice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逐条保存
	 */
	public void save(List<Notice> notices) {
		// Each notice goes through its own save and try block, so a failed insert is printed and
		// the loop moves on. Nothing is cleared first, so the list is added to what the table
		// already holds.
		for (Notice notice : notices) {
			save(notice);
		}
	}

	// 改
	public void update(Notice notice) {
		try {
			dao.update(notice);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删
	public int delete(Notice notice) {
		int deleted = -1;
		try {
			deleted = dao.delete(notice);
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

	public List<Notice> queryForAll() {
		List<Notice> noticeList = null;
		try {
			noticeList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return noticeList;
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
