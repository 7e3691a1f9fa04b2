/*
 * Reports a confirmation that carries no data and has no cancel path.
 */
package com.sydatro.forestrygis.listener;

public interface SubmitCallback {
    void submit();
}
