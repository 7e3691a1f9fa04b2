package com.sydatro.forestrygis.event;

/**
 * Pairs a boolean with a message string; both fields can be reassigned later.
 */
public class FlagMessage {
    public boolean flag;
    public String message;

    public FlagMessage(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
