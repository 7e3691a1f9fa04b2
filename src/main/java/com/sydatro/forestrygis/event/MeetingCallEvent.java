/*
 * Holds the caller's list reference rather than a copy, so later edits to that list are seen by
 * whoever reads the event.
 */
package com.sydatro.forestrygis.event;

import com.sydatro.forestrygis.entity.MeetingRoom;

import java.util.List;

/**
 * The meeting rooms that are calling this user; the list is kept as given.
 */
public class MeetingCallEvent {
    public List<MeetingRoom> items;

    public MeetingCallEvent(List<MeetingRoom> items) {
        this.items = items;
    }
}
