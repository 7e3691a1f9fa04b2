package com.sydatro.forestrygis.entity;

/**
 * One day of the orbit calendar; devTime is "yyyy-MM-dd".
 */
public class DateInfo {
    public boolean qualified;
    public String devTime;

    public int getYear() {
        return DatePart.of(devTime, 0);
    }

    public int getMonth() {
        return DatePart.of(devTime, 1);
    }

    public int getDay() {
        return DatePart.of(devTime, 2);
    }
}
