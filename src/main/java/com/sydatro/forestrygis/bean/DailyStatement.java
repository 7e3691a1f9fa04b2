/*
 * Stores one day's effective distance in metres and effective time in seconds as a row of
 * sr_daily_statement, and renders that row as HTML for a list item or a header.
 * getHtmlInfoForAdapter checks both values against the logged-in user's TravelLength and StayTime
 * from MyApplication, so a current user must be set before it runs. The upload state is a plain
 * int in which only 1 counts as uploaded.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.entity.HtmlDataItem;

@DatabaseTable(tableName = "sr_daily_statement")
public class DailyStatement extends HtmlDataItem {

    @DatabaseField(generatedId = true)
    public int id;
    /**
     * 有效距离（米）
     */
    @DatabaseField(columnName = "distance")
    public float distance;
    /**
     * 有效时间（秒）
     */
    @DatabaseField(columnName = "time")
    public int time;
    /**
     * 数据时间
     */
    @DatabaseField(columnName = "dataTime")
    public String dataTime;

    /**
     * 上传状态 1:已上传 其他:未上传
     */
    @DatabaseField(columnName = "uploadState")
    public int uploadState;

    /**
     * time is counted in seconds.
     */
    public DailyStatement(float distance, int time, String dataTime, int uploadState) {
        // Fills the columns but leaves id at 0, so ORMLite assigns the generated key when the row
        // is first inserted.
        this.distance = distance;
        this.time = time;
        this.dataTime = dataTime;
        this.uploadState = uploadState;
    }

    /**
     * ORMLite calls this no-argument constructor when it reads a row back, then fills the fields
     * from the columns.
     */
    public DailyStatement() {
    }

    @Override
    public String toString() {
        return "DailyStatement{" +
                "id=" + id +
                ", 有效距离=" + distance +
                ", 有效时间=" + time +
                ", 数据时间='" + dataTime + '\'' +
                ", 上传状态=" + uploadState +
                '}';
    }

    public String getDate() {
        return "日期：" + dataTime;
    }

    /**
     * Only 1 reads as uploaded. Any other value reads as not uploaded, including the -1 default
     * that onUpgrade gives this column when it adds it.
     */
    public String getUploadState() {
        return uploadState == 1 ? "已上传" : "未上传";
    }

    @Override
    public String getHtmlInfoForAdapter() {
        // Distance is cut to whole metres. A target counts as met only when the value is strictly
        // greater than the user's threshold, so an equal value shows 未达标. Time is split with / and
        // %, so 125 seconds shows as 2分5秒.
        String info = "<a>" +
                "<font color=#000000>日　　期：</font>" +
                "<font color=#000000>" + dataTime + "</font><br>" +
                "<font color=#000000>有效距离：</font>" +
                "<font color=#000000>" + (int) distance + "米</font> " +
                (distance > MyApplication.get().currentUser.TravelLength ?
                        "<font color=#00913E> 已达标</font> " : "<font color=#ff0000>未达标</font>")
                + "<br><font color=#000000>有效时间：</font>" +
                "<font color=#000000>" + (time / 60) + "分" + (time % 60) + "秒</font> " +
                (time > MyApplication.get().currentUser.StayTime ?
                        "<font color=#00913E> 已达标</font> " : "<font color=#ff0000>未达标</font>")
                + "<br><font color=#000000>上传状态：</font>" +
                "<font color=#000000>" + getUploadState() + "</font>" +
                "</a>";
        return info;
    }

    /**
     * Uses the same date, distance and time layout as the list version, but has no target checks
     * and no upload state, so it never reads the current user.
     */
    public String getHtmlInfoForHead() {
        String info = "<a>" +
                "<font color=#000000>日　　期：</font>" +
                "<font color=#000000>" + dataTime + "</font><br>" +
                "<font color=#000000>有效距离：</font>" +
                "<font color=#000000>" + (int) distance + "米</font><br>" +
                "<font color=#000000>有效时间：</font>" +
                "<font color=#000000>" + (time / 60) + "分" + (time % 60) + "秒</font>" +
                "</a>";
        return info;
    }

    /**
     * A daily statement keeps no attachment, so its path is always null.
     */
    @Override
    public String getDataPath() {
        return null;
    }
}
