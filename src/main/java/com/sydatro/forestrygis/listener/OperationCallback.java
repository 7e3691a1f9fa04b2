/*
 * Reports one chosen entry, passed as a string.
 */
package com.sydatro.forestrygis.listener;

public interface OperationCallback {
    void onOperation(String item);
}
