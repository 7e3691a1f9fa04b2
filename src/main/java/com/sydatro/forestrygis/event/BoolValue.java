package com.sydatro.forestrygis.event;

/**
 * Holds one boolean in a public field that any holder may change.
 */
public class BoolValue {
    public boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }
}
