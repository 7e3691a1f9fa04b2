/*
 * Maps a phone book entry of sr_phone_book and is Serializable, so an instance can be passed whole
 * through Java serialization.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sr_phone_book")
public class PhoneBook implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "BookType")
    public int BookType;

    @DatabaseField(columnName = "UnitID")
    public int UnitID;

    @DatabaseField(columnName = "PersonName")
    public String PersonName;

    @DatabaseField(columnName = "PhoneNum")
    public String PhoneNum;

    @DatabaseField(columnName = "ShortNum")
    public String ShortNum;

    @DatabaseField(columnName = "pinyin")
    public String pinyin;

    @Override
    public String toString() {
        // Starts with a newline and gives each field its own line, leaving out id and pinyin;
        // BookType 1 and UnitID 3 produce "\nBookType:1,\nUnitID3,\nPersonName...".
        StringBuilder builder = new StringBuilder("\nBookType:");
        builder.append(BookType).append(",\nUnitID");
        builder.append(UnitID).append(",\nPersonName");
        builder.append(PersonName).append(",\nPhoneNum");
        builder.append(PhoneNum).append(",\nShortNum");
        builder.append(ShortNum);
        return builder.toString();
    }
}
