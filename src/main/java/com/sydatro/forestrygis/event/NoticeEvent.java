/*
 * Carries the count of stored notices in a public int field.
 */
package com.sydatro.forestrygis.event;

/**
 * New notices were stored; value is how many.
 */
public class NoticeEvent {
    public int value;

    public NoticeEvent(int value) {
        this.value = value;
    }
}
