/*
 * Carries one count to event subscribers in a public long field.
 */
package com.sydatro.forestrygis.event;

/**
 * The number of location points still waiting for upload.
 */
public class CacheNumEvent {
    public long value;

    public CacheNumEvent(long value) {
        this.value = value;
    }
}
