/*
 * Carries true for on and false for off, as LocationUtils.checkGPSState reports it.
 */
package com.sydatro.forestrygis.event;

/**
 * Whether the GPS provider is switched on.
 */
public class GpsStateEvent {
    public boolean value;

    public GpsStateEvent(boolean value) {
        this.value = value;
    }
}
