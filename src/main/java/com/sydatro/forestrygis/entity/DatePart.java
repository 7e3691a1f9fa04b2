package com.sydatro.forestrygis.entity;

/**
 * Reads the year, month or day out of a "yyyy-MM-dd" date, with or without a time after it.
 */
class DatePart {

    static int of(String date, int index) {
        return Integer.parseInt(date.trim().split("[- ]")[index]);
    }
}
