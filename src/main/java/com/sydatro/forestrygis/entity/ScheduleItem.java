package com.sydatro.forestrygis.entity;

/**
 * One day of the sign calendar: signType is 1 signed, 2 and up a leave type; signCount the slots
 * signed, dayCount the days counted, signApprove the approval state.
 */
public class ScheduleItem {
    public String signDate;
    public int signType;
    public int signCount;
    public double dayCount;
    public int signApprove;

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
