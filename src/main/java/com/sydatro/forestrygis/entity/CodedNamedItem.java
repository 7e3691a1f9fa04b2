package com.sydatro.forestrygis.entity;

/**
 * A named item with its images, joined by '|'.
 */
public class CodedNamedItem {
    public int id;
    public String name;
    public String image;
}
