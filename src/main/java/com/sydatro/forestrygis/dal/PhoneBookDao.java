/*
 * Keeps PhoneBook entries in an ORMLite table from the shared DatabaseHelper. setPhoneBook
 * replaces the whole contents, and lookups return matches sorted by pinyin. Errors are printed,
 * not thrown.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.PhoneBook;

import java.sql.SQLException;
import java.util.List;

public class PhoneBookDao {
	private DatabaseHelper dbHelper;
	private Dao<PhoneBook, Integer> dao;
	private Context context;

	public PhoneBookDao(Context context) {
		this.context = context;
		try {
			dbHelper = DatabaseHelper.getHelper(context);
			dao = dbHelper.getDao(PhoneBook.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增
	public void add(PhoneBook phoneBook) {
		try {
			dao.create(phoneBook);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 查
	/**
	 * 按key=value查询，结果按pinyin升序排列
	 */
	public List<PhoneBook> queryForEq(String key, Object value) {
		List<PhoneBook> queryForAll = null;
		try {
			// key must name a column of the table, which is matched by equality with value. The
			// result stays null if the query fails.
			queryForAll = dao.queryBuilder().orderBy("pinyin", true).where().eq(key, value).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queryForAll;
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

	public void setPhoneBook(List<PhoneBook> phoneBooks) {
		try {
			// Clearing comes first so the new list replaces the old entries. deleteFrom handles
			// its own errors, so the insert runs either way.
			deleteFrom();
			dao.create(phoneBooks);
		} catch (SQLException e) {
			e.printStackTrace();
		}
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
