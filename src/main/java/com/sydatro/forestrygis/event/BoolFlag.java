package com.sydatro.forestrygis.event;

/**
 * Holds one boolean in a public field that any holder may change.
 */
public class BoolFlag {
    public boolean value;

    public BoolFlag(boolean value) {
        this.value = value;
    }
}
