package com.sydatro.forestrygis.entity;

/**
 * A running video meeting; an empty pwd means no password.
 */
public class MeetingRoom {
    public String roomTitle;
    public String roomName;
    public int masterId;
    public String pwd;
    public String createTime;
}
