/*
 * Maps one position sample of the sr_point_data table: who reported it, coordinates, speed,
 * altitude, daily trip and time counters, battery level and upload state, with a toString that
 * prints them all.
 */
package com.sydatro.forestrygis.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "sr_point_data")
public class LocationPoint {
    @DatabaseField(generatedId = true)
    public int Id;

    @DatabaseField(columnName = "unitID")
    public int unitID;

    @DatabaseField(columnName = "personID")
    public int personID;

    @DatabaseField(columnName = "working")
    public boolean working;

    @DatabaseField(columnName = "lat")
    public double lat;

    @DatabaseField(columnName = "lng")
    public double lng;

    /**
     * A byte column, so only values from -128 to 127 fit; a wider int must be cast down before it
     * is stored here.
     */
    @DatabaseField(columnName = "accuracy")
    public byte accuracy;

    @DatabaseField(columnName = "speed")
    public float speed;

    @DatabaseField(columnName = "altitude")
    public double altitude;

    @DatabaseField(columnName = "dayTrip")
    public float dayTrip;

    @DatabaseField(columnName = "dayTime")
    public int dayTime;

    @DatabaseField(columnName = "devTime")
    public String devTime;

    /**
     * Byte-typed like accuracy, with the same -128 to 127 range.
     */
    @DatabaseField(columnName = "batteryPower")
    public byte batteryPower;

    @DatabaseField(columnName = "uploadState")
    public int uploadState;

    @Override
    public String toString() {
        // Fields appear in declaration order; devTime, the only String, is the one wrapped in
        // single quotes.
        return "LocationPoint{" +
                "Id=" + Id +
                ", unitID=" + unitID +
                ", personID=" + personID +
                ", working=" + working +
                ", lat=" + lat +
                ", lng=" + lng +
                ", accuracy=" + accuracy +
                ", speed=" + speed +
                ", altitude=" + altitude +
                ", dayTrip=" + dayTrip +
                ", dayTime=" + dayTime +
                ", devTime='" + devTime + '\'' +
                ", batteryPower=" + batteryPower +
                ", uploadState=" + uploadState +
                '}';
    }
}
