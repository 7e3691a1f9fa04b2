package com.sydatro.forestrygis.event;

/**
 * Holds one boolean in a public field that any holder may change.
 */
public class BoolState {
    public boolean value;

    public BoolState(boolean value) {
        this.value = value;
    }
}
