/*
 * Maps one row of the sr_garrick_record table through ORMLite annotations and renders it as an
 * HTML snippet. Weather and exceptions are stored both as type values and as readable names. Only
 * the names reach the HTML, along with the time, the content and a status text derived from
 * UploadState.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydatro.forestrygis.entity.HtmlDataItem;

@DatabaseTable(tableName = "sr_garrick_record")
public class GarrickRecord extends HtmlDataItem {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "UnitID")
    public int UnitID;

    @DatabaseField(columnName = "PersonID")
    public int PersonID;

    @DatabaseField(columnName = "DevTime")
    public String DevTime;

    @DatabaseField(columnName = "WeatherType")
    public int WeatherType;

    @DatabaseField(columnName = "WeatherName")
    public String WeatherName;

    @DatabaseField(columnName = "ExceptionTypes")
    public String ExceptionTypes;

    @DatabaseField(columnName = "ExceptionNames")
    public String ExceptionNames;

    @DatabaseField(columnName = "GarrickContent")
    public String GarrickContent;

    @DatabaseField(columnName = "UploadState")
    public int UploadState;

    @Override
    public String getHtmlInfoForAdapter() {
        // Each Chinese caption and its value sit in black font, one per <br> line; a null field is
        // concatenated as the text "null".
        return "<a>" +
                "<font color=#000000>时间：</font><font color=#000000>" + DevTime + "</font>" +
                "<br><font color=#000000>天气情况：</font><font color=#000000>" + WeatherName + "</font>" +
                "<br><font color=#000000>异常情况：</font><font color=#000000>" + ExceptionNames + "</font>" +
                "<br><font color=#000000>内容：</font><font color=#000000>" + GarrickContent + "</font>" +
                "<br><font color=#000000>状态：</font><font color=#000000>" + getUploadState() + "</font>" +
                "</a>";
    }

    /**
     * Only 1 maps to "上传成功"; 0 and every other value read as "上传中".
     */
    private String getUploadState() {
        if (UploadState == 1)
            return "上传成功";
        else
            return "上传中";
    }

    @Override
    public String getDataPath() {
        // No data path belongs to this record, so callers of this override get null.
        return null;
    }
}
