package com.sydatro.forestrygis.event;

/**
 * Mutable holder for a single int; the public field can be reassigned at any time.
 */
public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
