/*
 * Reports a click on a list row by its position in the list.
 */
package com.sydatro.forestrygis.listener;

public interface ItemClickListener {
    void onItemClick(int position);
}
