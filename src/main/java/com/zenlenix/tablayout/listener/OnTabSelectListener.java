/*
 * Callbacks from CommonTabLayout for a tap on a new tab and for a tap on the tab already selected.
 */
package com.zenlenix.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
