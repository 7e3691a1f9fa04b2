package com.sydatro.forestrygis.entity;

/**
 * One identification result.
 */
public class InfoRecord {
    public String score;
    public String name;
    public String baikeUrl;
    public String imageUrl;
    public String description;
}
