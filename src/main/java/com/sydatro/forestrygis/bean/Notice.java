/*
 * Maps one row of sr_notice under a generated id: the notice's own NoticeID, its time, title,
 * content and a ReadType string. It has no behavior, so ORMLite fills and reads the public fields
 * directly.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_notice")
public class Notice {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "NoticeID")
    public int NoticeID;

    @DatabaseField(columnName = "NoticeTime")
    public String NoticeTime;

    @DatabaseField(columnName = "NoticeTitle")
    public String NoticeTitle;

    @DatabaseField(columnName = "NoticeContent")
    public String NoticeContent;

    @DatabaseField(columnName = "ReadType")
    public String ReadType;
}
