package com.sydatro.forestrygis.entity;

public class NamedItem {
    public int id;
    public String name;
}
