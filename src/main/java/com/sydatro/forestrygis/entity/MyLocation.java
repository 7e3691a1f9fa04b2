package com.sydatro.forestrygis.entity;

/**
 * One accepted GPS fix, as the tracking service keeps it.
 */
public class MyLocation {
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public float accuracy;
    public long timeMillis;
    public String timeDate;
    public String timeString;
    public boolean inArea;

    public String info() {
        return timeDate + " " + timeString + "," + latitude + "," + longitude + "," + altitude + ","
                + speed + "," + accuracy + "," + inArea + "\n";
    }
}
