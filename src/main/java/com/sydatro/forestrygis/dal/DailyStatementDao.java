/*
 * Keeps one DailyStatement row per day, keyed by the dataTime string, and answers the queries
 * built on it: all rows, one day's row (created on demand), the distinct year-month groups, one
 * month's rows, and the rows waiting to upload. Every method uses the ORMLite Dao obtained once in
 * the constructor from the shared DatabaseHelper. Database errors are printed and replaced by a
 * neutral result: zero, an empty list, or null from queryForDataTime.
 */
package com.sydatro.forestrygis.dal;

import android.content.Context;

import com.zenlenix.util.DateUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.sydatro.forestrygis.db.DatabaseHelper;
import com.sydatro.forestrygis.bean.DailyStatement;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 汇总报表数据访问类
 */
public class DailyStatementDao {

    private DatabaseHelper helper;
    private Dao<DailyStatement, Integer> dao;

    private Context context;

    public DailyStatementDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            dao = helper.getDao(DailyStatement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(DailyStatement dailyStatement) {
        try {
            dao.create(dailyStatement);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(DailyStatement dailyStatement) {
        try {
            dao.update(dailyStatement);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long rowsCount() {
        long count = 0;
        try {
            // Counts with a COUNT query instead of loading rows; 0 is returned if it throws.
            count = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询出所有的报表数据
     */
    public List<DailyStatement> queryForAll() {
        List<DailyStatement> items = new ArrayList<>();
        try {
            // Sorted newest day first; rows with equal dataTime are ordered by larger distance,
            // then by larger time.
            items = dao.queryBuilder().orderBy("dataTime", false)
                    .orderBy("distance", false)
                    .orderBy("time", false)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 根据某一天获取那一天的报表数据，不存在时先创建一条空记录
     */
    public DailyStatement queryForDataTime(String dateTime) {
        List<DailyStatement> items;
        try {
            // If several rows share this dataTime, only the first one returned is used.
            items = dao.queryForEq("dataTime", dateTime);
            if (items.size() == 0) {
                DailyStatement dailyStatement = new DailyStatement();
                dailyStatement.distance = 0f;
                dailyStatement.time = 0;
                dailyStatement.dataTime = dateTime;
                // The new row starts at zero distance and time with uploadState -1, which
                // queryShouldUpload only matches when it is asked for -1.
                dailyStatement.uploadState = -1;
                dao.create(dailyStatement);
                // Re-reads after the insert so the returned object is the one loaded from the
                // table; the second call finds the new row and stops recursing.
                return queryForDataTime(dateTime);
            } else {
                return items.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询得到所有的年月份组，并逆序排序
     */
    public List<String> queryGroupTime() {
        List<String> groups = new ArrayList<>();
        try {
            // Rows arrive newest first, so the groups collected below come out in descending order
            // too.
            String sql = "select dataTime from sr_daily_statement order by dataTime DESC";
            GenericRawResults<String> rawResults =
                    dao.queryRaw(sql, new RawRowMapper<String>() {
                        @Override
                        public String mapRow(String[] columnNames,
                                             String[] resultColumns) throws SQLException {
                            // Keeps the first seven characters, the yyyy-MM part of a yyyy-MM-dd
                            // value; each dataTime must be at least that long.
                            return resultColumns[0].substring(0, 7);
                        }
                    });
            for (String item : rawResults) {
                // The contains check drops repeats while keeping first-seen order.
                if (!groups.contains(item)) {
                    groups.add(item);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * 查询出所有需要上传的数据，按日期升序，不含指定日期的数据
     */
    public List<DailyStatement> queryShouldUpload(String dateTime,int uploadState) {
        try {
            // The ne filter keeps the given day's row out even when its uploadState matches; the
            // result is oldest day first.
            return dao.queryBuilder()
                    .orderBy("dataTime", true).where()
                    .ne("dataTime", dateTime)
                    .and()
                    .eq("uploadState",uploadState)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 根据年月份小组，获取报表数据
     */
    public List<DailyStatement> queryForGroupTime(String groupTime) {
        // groupTime must be a numeric year-month such as yyyy-MM; a malformed value makes the
        // split or parseInt throw here, outside the try.
        String[] timeParts = groupTime.split("-");
        int days = DateUtils.getDaysByYearMonth(Integer.parseInt(timeParts[0]),
                Integer.parseInt(timeParts[1]));
        try {
            // The database compares the bounds against the dataTime strings, from groupTime-01 up
            // to groupTime-days, where days comes from DateUtils.getDaysByYearMonth; for example,
            // if days is 30 the upper bound is groupTime + "-30".
            return dao.queryBuilder()
                    .orderBy("dataTime", false).where()
                    .ge("dataTime", groupTime + "-01")
                    .and()
                    .le("dataTime", groupTime + "-" + days)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 删除某一条数据
     */
    public void delete(DailyStatement dailyStatement) {
        try {
            dao.delete(dailyStatement);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteFrom() {
        try {
            // One raw DELETE on the Dao's table removes every row; an exception of any type is
            // printed.
            dao.executeRaw("delete from " + dao.getTableName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
