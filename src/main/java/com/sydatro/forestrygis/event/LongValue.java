package com.sydatro.forestrygis.event;

/**
 * Mutable holder for a single long; the public field can be reassigned at any time.
 */
public class LongValue {
    public long value;

    public LongValue(long value) {
        this.value = value;
    }
}
