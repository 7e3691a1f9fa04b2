/*
 * A plain holder of three display texts for one row; neither constructor sets id, so it stays 0
 * until code assigns it.
 */
package com.sydatro.forestrygis.entity;

/**
 * One row of the clock-in table.
 */
public class SignClockRecord {
    public long id;
    public String timeRange;
    public String signState;
    public String uploadState;

    /**
     * Leaves every field null, for code that fills the row field by field.
     */
    public SignClockRecord() {
    }

    public SignClockRecord(String timeRange, String signState, String uploadState) {
        this.timeRange = timeRange;
        this.signState = signState;
        this.uploadState = uploadState;
    }
}
