/*
 * Returns a list choice: submit gets the items with their selected flags, and cancel means nothing
 * was chosen.
 */
package com.sydatro.forestrygis.listener;

import com.sydatro.forestrygis.entity.SelectableItem;

import java.util.List;

public interface ListSubmitCallback {
    void submit(List<SelectableItem> list);
    void cancel();
}
