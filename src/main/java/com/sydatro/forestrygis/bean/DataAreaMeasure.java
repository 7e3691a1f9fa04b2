/*
 * Records one area measurement in sr_data_area_measure: the boundary as comma-joined coordinate
 * text, the area in square metres, an attachment and an upload state. The two helpers that take a
 * list of points turn a drawn polygon into values for AreaBorder and Acreage. They only return
 * those values and set no fields themselves, while getHtmlInfoForAdapter and getDataPath serve
 * list display as an HtmlDataItem.
 */
package com.sydatro.forestrygis.bean;

import com.amap.api.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydatro.forestrygis.entity.HtmlDataItem;
import com.sydatro.forestrygis.util.MapUtils;

import java.util.List;

@DatabaseTable(tableName = "sr_data_area_measure")
public class DataAreaMeasure extends HtmlDataItem {

    @DatabaseField(generatedId = true)
    public int id;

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
     * 边界范围线
     */
    @DatabaseField(columnName = "AreaBorder")
    public String AreaBorder;
    /**
     * 附件地址
     */
    @DatabaseField(columnName = "Attachment")
    public String Attachment;
    /**
     * 面积值
     */
    @DatabaseField(columnName = "Acreage")
    public double Acreage;

    /**
     * 上传状态（-1失败，0上传中，1成功）
     */
    @DatabaseField(columnName = "UploadState")
    public int UploadState;
    /**
     * 采集时间
     */
    @DatabaseField(columnName = "DevTime")
    public String DevTime;

    @Override
    public String getHtmlInfoForAdapter() {

        // Acreage is printed with Java's default double formatting followed by 平方米, with no
        // rounding.
        String info = "<a>" +
                "<font color=#000000>采集时间：</font>" +
                "<font color=#000000>" + DevTime + "</font>" +
                "<br><font color=#000000>测算面积值：</font>" +
                "<font color=#000000>" + Acreage + "平方米</font>" +
                "<br><font color=#000000>上传状态：</font>" +
                "<font color=#000000>" + getUploadState() + "</font>" +
                "</a>";

        return info;
    }

    @Override
    public String getDataPath() {
        return Attachment;
    }


    private String getUploadState() {
        // Uses the same mapping as the other data records: 1 is success, any other non-negative
        // value is in progress, and negative values are failed.
        if (UploadState == 1)
            return "上传成功";
        else if (UploadState >= 0)
            return "上传中";
        else
            return "上传失败";
    }

    /**
     * 获取面积值，单位:平方米。
     *
     * @return 面积值
     */
    public double getAreaMrasure(List<LatLng> latLngs) {
        // Passes the points straight to MapUtils and returns its result, without reading or
        // updating Acreage.
        return MapUtils.MrasureArea(latLngs);
    }

    public String getAreaBorder(List<LatLng> latLngs) {
        StringBuilder sbuffer = new StringBuilder();
        for (int i = 0; i < latLngs.size(); i++) {
            // Longitude is written before latitude for each point, with a comma between every
            // number and none at the start. Points at lng 120.1, lat 30.2 and lng 120.3, lat 30.4
            // give 120.1,30.2,120.3,30.4, and an empty list gives an empty string.
            sbuffer.append(i == 0 ? "" : ",");
            sbuffer.append(latLngs.get(i).longitude);
            sbuffer.append(",");
            sbuffer.append(latLngs.get(i).latitude);

        }
        return sbuffer.toString();
    }

}
