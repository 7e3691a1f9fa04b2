package com.sydatro.forestrygis.entity;

/**
 * A stored record shown in the data lists: its text as HTML and the path of its attachment.
 */
public abstract class HtmlDataItem {

    public abstract String getHtmlInfoForAdapter();

    public abstract String getDataPath();
}
