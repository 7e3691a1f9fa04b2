/*
 * Holds one recorded position as a row of sr_day_point, with coordinates kept as text, a long
 * timestamp and an accuracy value. toString prints all the fields for debugging.
 */
package com.sydatro.forestrygis.bean;

import com.zenlenix.util.DateUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_day_point")
public class DayPoint {
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * Longitude and latitude are stored as strings, so callers convert them before any numeric
     * use.
     */
    @DatabaseField(columnName = "lng")
    public String lng;
    @DatabaseField(columnName = "lat")
    public String lat;
    @DatabaseField(columnName = "date")
    public long date;
    @DatabaseField(columnName = "accuracy")
    public int accuracy;


    @Override
    public String toString() {
        // Prints date twice, once as the raw long and once formatted by DateUtils with the pattern
        // yyyy-MM-dd HH:mm:ss.
        return "id:" + id + "\n" +
                "lat:" + lat + "\n" +
                "lng:" + lng + "\n" +
                "date:" + date + "\n" +
                "date:" + DateUtils.formatData(date, "yyyy-MM-dd HH:mm:ss") + "\n" +
                "accuracy:" + accuracy;
    }
}
