/*
 * Pairs a success flag with a text; flag true means the refresh worked, and the constructor
 * accepts any message, including null, in that case.
 */
package com.sydatro.forestrygis.event;

/**
 * The result of refreshing the user from the server: on failure, message says why.
 */
public class UpdateUserEvent {
    public boolean flag;
    public String message;

    public UpdateUserEvent(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }
}
