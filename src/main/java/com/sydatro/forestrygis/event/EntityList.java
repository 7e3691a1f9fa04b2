package com.sydatro.forestrygis.event;

import com.sydatro.forestrygis.entity.MeetingRoom;

import java.util.List;

/**
 * Keeps the list reference exactly as given, without copying it or checking it for null.
 */
public class EntityList {
    public List<MeetingRoom> items;

    public EntityList(List<MeetingRoom> items) {
        this.items = items;
    }
}
