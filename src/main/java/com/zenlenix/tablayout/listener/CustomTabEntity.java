/*
 * Supplies a title and the two drawable resource ids that a CommonTabLayout tab switches between.
 */
package com.zenlenix.tablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and its icons when selected and not.
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
