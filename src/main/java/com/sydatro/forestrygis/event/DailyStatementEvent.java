package com.sydatro.forestrygis.event;

/**
 * A fix arrived on a new day, so the daily statements changed.
 */
public class DailyStatementEvent {
}
