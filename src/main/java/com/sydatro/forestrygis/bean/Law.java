/*
 * Maps one row of sr_law: a law ID, its title and an attachment string, plus a generated id that
 * toString omits.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_law")
public class Law {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "LawID")
    public int LawID;

    @DatabaseField(columnName = "LawTitle")
    public String LawTitle;

    @DatabaseField(columnName = "Attachment")
    public String Attachment;

    public Law(int lawID, String lawTitle, String attachment) {
        LawID = lawID;
        LawTitle = lawTitle;
        Attachment = attachment;
    }

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads; the three-argument
     * one leaves id at 0 so it is generated on insert.
     */
    public Law() {
    }

    @Override
    public String toString(){
        return "Law{LawID="+LawID+", LawTitle='"+LawTitle+"', Attachment='"+Attachment+"'}";
    }
}
