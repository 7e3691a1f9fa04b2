package com.sydatro.forestrygis.entity;

public class NamedItem {
    public int id;
    public String name;

    /** What an AutoCompleteTextView writes into its field when the item is chosen. */
    @Override
    public String toString() {
        return name;
    }
}
