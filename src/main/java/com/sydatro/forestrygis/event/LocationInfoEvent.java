/*
 * Carries the two coordinates as doubles; the constructor takes latitude first, and swapped
 * arguments would still compile.
 */
package com.sydatro.forestrygis.event;

/**
 * The position of the last accepted GPS fix.
 */
public class LocationInfoEvent {
    public double latitude;
    public double longitude;

    public LocationInfoEvent(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
