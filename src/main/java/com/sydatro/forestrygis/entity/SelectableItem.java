/*
 * A row of a pick list: its id, the text shown, and whether it is ticked.
 */
package com.sydatro.forestrygis.entity;

public class SelectableItem {
    public int id;
    public String name;
    public boolean selected;
}
