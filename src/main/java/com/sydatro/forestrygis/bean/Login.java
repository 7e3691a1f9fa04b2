/*
 * Maps a login name and password pair to the sr_login table under an ORMLite-generated id;
 * toString prints every column in one bracketed line.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_login")
public class Login {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "loginName")
    public String loginName;

    @DatabaseField(columnName = "loginPass")
    public String loginPass;

    @Override
    public String toString() {
        return "user:[id:" + id + ",loginName:" + loginName + ",loginPass:" + loginPass + "]";
    }
}
