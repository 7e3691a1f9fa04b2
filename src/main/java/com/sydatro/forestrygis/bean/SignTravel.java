/*
 * Maps a sign travel record of sr_sign_travel_record, pairing a configured sign point and radius
 * with the time and place where signing actually happened. ConfigOrder, SignName and ValidState
 * have no column and so exist only in memory. getHtml mixes them with stored fields to describe
 * one footprint.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sr_sign_travel_record")
public class SignTravel implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "UnitID")
    public int UnitID;

    @DatabaseField(columnName = "PersonID")
    public int PersonID;

    /**
     * Not annotated, so ORMLite neither writes nor reads it.
     */
    public int ConfigOrder;

    @DatabaseField(columnName = "SignLat")
    public double SignLat;

    @DatabaseField(columnName = "SignLng")
    public double SignLng;

    @DatabaseField(columnName = "RealSignDate")
    public String RealSignDate;

    @DatabaseField(columnName = "RealSignTime")
    public String RealSignTime;

    @DatabaseField(columnName = "RealSignLat")
    public double RealSignLat;

    @DatabaseField(columnName = "RealSignLng")
    public double RealSignLng;

    @DatabaseField(columnName = "SignState")
    public int SignState;

    public String SignName;

    @DatabaseField(columnName = "SignRadius")
    public int SignRadius;

    public int ValidState; // 此配置是否已删除; 0已删除; 1使用中

    @DatabaseField(columnName = "UploadState")
    public int UploadState;

    /**
     * 获得html形式的足迹描述信息
     */
    public String getHtml() {
        StringBuilder b = new StringBuilder("<a>");
        // On a row just read from the table, SignName is null and prints as "null". ValidState is
        // 0, which the line after next shows as "已删除".
        b.append("<font color=#000000>定点名称：</font><font color=#000000>").append(SignName).append("</font>");
        b.append("<br><font color=#000000>到达时间：</font><font color=#000000>").append(RealSignTime).append("</font>");
        b.append("<br><font color=#000000>配置状态：</font><font color=#000000>").append((ValidState == 0 ? "已删除" : "使用中")).append("</font>");
        b.append("<br><font color=#000000>识别类型：</font>").append(fmtSignState());
        b.append("<br><font color=#000000>识别位置：</font><font color=#000000>");
        // Coordinates are appended as raw doubles with fixed N and E suffixes, so 30.5 and 114.2
        // print as "30.5N，114.2E".
        b.append(RealSignLat).append("N，").append(RealSignLng).append("E").append("</font></a>");
        return b.toString();
    }

    private String fmtSignState() {
        // SignState 0 shows a green "自动"; any other value shows a red "手动".
        return SignState == 0 ? "<font color=#00913E>自动</font>" : "<font color=#C51111>手动</font>";
    }
}
