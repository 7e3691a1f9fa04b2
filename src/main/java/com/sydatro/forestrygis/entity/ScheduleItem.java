package com.sydatro.forestrygis.entity;

/**
 * One day of the sign calendar: startHour is the sign type (1 signed, 2 and up a leave type),
 * endHour the slots signed, duration the day count, count the approval state.
 */
public class ScheduleItem {
    public String signDate;
    public int startHour;
    public int endHour;
    public double duration;
    public int count;

    public int getYear() {
        return DatePart.of(signDate, 0);
    }

    public int getMonth() {
        return DatePart.of(signDate, 1);
    }

    public int getDay() {
        return DatePart.of(signDate, 2);
    }
}
