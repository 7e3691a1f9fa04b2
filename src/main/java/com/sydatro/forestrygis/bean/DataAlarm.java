/*
 * Stores one alarm or event report as a row of sr_data_alarm, holding position, altitude,
 * accuracy, remarks, an attachment path and an upload state. It renders the report as an HTML
 * snippet for a list and exposes the attachment through getDataPath as an HtmlDataItem. A private
 * helper turns the stored upload int into the label shown in the snippet.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydatro.forestrygis.entity.HtmlDataItem;

@DatabaseTable(tableName = "sr_data_alarm")
public class DataAlarm extends HtmlDataItem {

    /**
     * Local generated key, separate from DataAlarmID, which has its own column.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /**
     * 报警数据ID
     */
    @DatabaseField(columnName = "DataAlarmID")
    public int DataAlarmID;
    /**
     * 单位ID
     */
    @DatabaseField(columnName = "UnitID")
    public int UnitID;
    /**
     * 用户ID
     */
    @DatabaseField(columnName = "PersonID")
    public int PersonID;
    /**
     * 纬度
     */
    @DatabaseField(columnName = "Lat")
    public double Lat;
    /**
     * 经度
     */
    @DatabaseField(columnName = "Lng")
    public double Lng;
    /**
     * 海拔
     */
    @DatabaseField(columnName = "Altitude")
    public double Altitude;
    /**
     * 备注
     */
    @DatabaseField(columnName = "Remarks")
    public String Remarks;
    /**
     * 附件地址
     */
    @DatabaseField(columnName = "Attachment")
    public String Attachment;
    /**
     * 定位精确度
     */
    @DatabaseField(columnName = "Accuracy")
    public int Accuracy;
    /**
     * 上传状态（-1失败，0上传中，1成功）
     */
    @DatabaseField(columnName = "UploadState")
    public int UploadState;
    /**
     * 报警时间
     */
    @DatabaseField(columnName = "DevTime")
    public String DevTime;
    /**
     * 报警/事件类型
     */
    @DatabaseField(columnName = "AlarmType")
    public String AlarmType;

    @Override
    public String getHtmlInfoForAdapter() {
        // Values are joined as they are. A null Remarks or DevTime prints as the text null,
        // doubles use Java's default formatting, and no value is HTML-escaped. AlarmType is stored
        // but left out of this snippet.
        String info = "<a>" +
                "<font color=#000000>海拔：</font>" +
                "<font color=#000000>" + Altitude + "</font>" +
                "&nbsp;&nbsp;<font color=#000000>精度：</font>" +
                "<font color=#000000>" + Accuracy + "</font>" +
                "<br><font color=#000000>报警时间：</font>" +
                "<font color=#000000>" + DevTime + "</font>" +
                "<br><font color=#000000>纬度：</font>" +
                "<font color=#000000>" + Lat + "</font>" +
                "<br><font color=#000000>经度：</font>" +
                "<font color=#000000>" + Lng + "</font>" +
                "<br><font color=#000000>上传状态：</font>" +
                "<font color=#000000>" + getUploadState() + "</font>" +
                "<br><font color=#000000>备注：</font>" +
                "<font color=#000000>" + Remarks + "</font>" +
                "</a>";

        return info;
    }

    @Override
    public String getDataPath() {
        // Returns the stored attachment path unchanged, which is null until a value is assigned.
        return Attachment;
    }

    private String getUploadState() {
        // Any non-negative value other than 1 reads as in progress, so both 0 and 2 show 上传中.
        // Every negative value, not only -1, shows as failed.
        if (UploadState == 1)
            return "上传成功";
        else if (UploadState >= 0)
            return "上传中";
        else
            return "上传失败";
    }
}
