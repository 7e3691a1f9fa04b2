/*
 * Maps an alarm row of sr_nearby_alarm and formats it as an HTML snippet. The row names the unit
 * and client that raised the alarm and holds the alarm type, time, position and remarks.
 * Attachment is stored but never shown in that snippet.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_nearby_alarm")
public class NearbyAlarm {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "UnitID")
    public int UnitID;

    @DatabaseField(columnName = "UnitName")
    public String UnitName;

    @DatabaseField(columnName = "ClientID")
    public int ClientID;

    @DatabaseField(columnName = "ClientName")
    public String ClientName;

    @DatabaseField(columnName = "ClientType")
    public int ClientType;

    @DatabaseField(columnName = "AlarmType")
    public String AlarmType;

    @DatabaseField(columnName = "DevTime")
    public String DevTime;

    /**
     * Latitude and longitude are kept as strings here, unlike the double coordinates of
     * LocationPoint, and are printed exactly as given.
     */
    @DatabaseField(columnName = "Lat")
    public String Lat;

    @DatabaseField(columnName = "Lng")
    public String Lng;

    @DatabaseField(columnName = "Remarks")
    public String Remarks;

    @DatabaseField(columnName = "Attachment")
    public String Attachment;


    public String getHtmlInfoForAdapter() {
        // Unit and client share the first line, separated by two non-breaking spaces; every later
        // field starts a new <br> line.
        return "<a>" +
                "<font color=#000000>单位：</font><font color=#000000>" + UnitName + "</font>" +
                "&nbsp;&nbsp;<font color=#000000>姓名：</font><font color=#000000>" +
                ClientName + "（" + (ClientType == 0 ? "护林员" : "无人机") + "）</font>" +
                "<br><font color=#000000>报警类型：</font><font color=#000000>" + AlarmType + "</font>" +
                "<br><font color=#000000>报警时间：</font><font color=#000000>" + DevTime + "</font>" +
                "<br><font color=#000000>纬度：</font><font color=#000000>" + Lat + "</font>" +
                "<br><font color=#000000>经度：</font><font color=#000000>" + Lng + "</font>" +
                "<br><font color=#000000>备注：</font><font color=#000000>" + Remarks + "</font>" +
                "</a>";
    }
}
