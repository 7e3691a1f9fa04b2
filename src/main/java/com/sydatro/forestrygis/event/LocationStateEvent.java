/*
 * Carries true when fixes came in during the tick and false when none did.
 */
package com.sydatro.forestrygis.event;

/**
 * Whether GPS fixes arrived since the tracking service's last tick.
 */
public class LocationStateEvent {
    public boolean value;

    public LocationStateEvent(boolean value) {
        this.value = value;
    }
}
