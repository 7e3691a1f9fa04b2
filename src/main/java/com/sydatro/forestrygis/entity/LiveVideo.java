package com.sydatro.forestrygis.entity;

import java.io.Serializable;

/**
 * An approved live-video room and the time it closes.
 */
public class LiveVideo implements Serializable {
    public String EndTime;
    public String RoomName;
}
