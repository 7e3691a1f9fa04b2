/*
 * Records one pest or tree-damage report in sr_tree_pest, holding the pest name, damage type,
 * damaged tree count in plants, damaged area in mu, position, remarks, an attachment and an upload
 * state. getHtmlInfoForAdapter lists the pest fields first and then the time, position, upload
 * state and remarks as an HTML snippet. getDataPath returns the attachment path, and both methods
 * fill the HtmlDataItem contract used for list display.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydatro.forestrygis.entity.HtmlDataItem;

@DatabaseTable(tableName = "sr_tree_pest")
public class DataTreePest extends HtmlDataItem {

    /**
     * Local generated key, separate from DataTreePestID, which is stored in its own column.
     */
    @DatabaseField(generatedId = true)
    public int id;

    /**
     * 病虫害数据ID
     */
    @DatabaseField(columnName = "DataTreePestID")
    public int DataTreePestID;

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
     * 上报时间
     */
    @DatabaseField(columnName = "DevTime")
    public String DevTime;

    /**
     * 有害生物名称
     */
    @DatabaseField(columnName = "PestsName")
    public String PestsName;

    /**
     * 林木损伤类型
     */
    @DatabaseField(columnName = "BrokenName")
    public String BrokenName;

    /**
     * 林木损伤数量（株）
     */
    @DatabaseField(columnName = "BrokenNum")
    public int BrokenNum;

    /**
     * 林木损伤面积（亩）
     */
    @DatabaseField(columnName = "BrokenAcreage")
    public double BrokenAcreage;


    @Override
    public String getHtmlInfoForAdapter() {

        // Values are joined without escaping or formatting, so a null PestsName or BrokenName
        // prints as null and BrokenAcreage prints in default double form, for example 1.5.
        // Altitude and Accuracy are stored but not shown here.
        String info = "<a>" +
                "<font color=#000000>有害生物名称：</font>" +
                "<font color=#000000>" + PestsName + "</font>" +
                "<br><font color=#000000>林木损伤类型：</font>" +
                "<font color=#000000>" + BrokenName + "</font>" +
                "<br><font color=#000000>林木损伤数量（株）：</font>" +
                "<font color=#000000>" + BrokenNum + "</font>" +
                "<br><font color=#000000>林木损伤面积（亩）：</font>" +
                "<font color=#000000>" + BrokenAcreage + "</font>" +
                "<br><font color=#000000>上报时间：</font>" +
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
        // Returns the stored attachment path unchanged, which may be null.
        return Attachment;
    }

    private String getUploadState() {
        // A value of 1 shows success, any other non-negative value shows in progress, and negative
        // values show failed.
        if (UploadState == 1)
            return "上传成功";
        else if (UploadState >= 0)
            return "上传中";
        else
            return "上传失败";
    }
}
