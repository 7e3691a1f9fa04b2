/*
 * Maps one row of the sr_app_banner table through ORMLite, with a database-generated key and two
 * string columns that hold an image's name and its address.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * App Banner实体
 */

@DatabaseTable(tableName = "sr_app_banner")
public class AppBanner {
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 图片名称
     */
    @DatabaseField(columnName = "ImgFile")
    public String ImgFile;

    /**
     * 图片地址
     */
    @DatabaseField(columnName = "ImgUrl")
    public String ImgUrl;
}
