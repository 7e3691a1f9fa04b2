/*
 * Maps one sign record of sr_sign: its type, coordinates, a numeric signTime beside string start
 * and end times, an unSignDay count, a remark and an upload state, with a toString listing each
 * column.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_sign")
public class Sign {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "signType")
    public int signType;

    @DatabaseField(columnName = "singLat")
    public double singLat;

    @DatabaseField(columnName = "singLng")
    public double singLng;

    @DatabaseField(columnName = "signTime")
    public long signTime;

    @DatabaseField(columnName = "startTime")
    public String startTime;

    @DatabaseField(columnName = "endTime")
    public String endTime;

    /**
     * Stored as a double, so fractional day values are kept.
     */
    @DatabaseField(columnName = "unSignDay")
    public double unSignDay;

    @DatabaseField(columnName = "remark")
    public String remark;

    @DatabaseField(columnName= "uploadState")
    public int uploadState;

    @Override
    public String toString() {
        // Puts each of the ten columns on its own name=value line, starting with id and ending
        // without a trailing newline.
        StringBuilder builder = new StringBuilder("");
        builder.append("id=").append(id);
        builder.append("\nsignType=").append(signType);
        builder.append("\nsingLat=").append(singLat);
        builder.append("\nsingLng=").append(singLng);
        builder.append("\nsignTime=").append(signTime);
        builder.append("\nstartTime=").append(startTime);
        builder.append("\nendTime=").append(endTime);
        builder.append("\nunSignDay=").append(unSignDay);
        builder.append("\nremark=").append(remark);
        builder.append("\nuploadState=").append(uploadState);
        return builder.toString();
    }
}
