/*
 * Reports the outcome of a yes-or-no choice: submit for yes, cancel for no.
 */
package com.sydatro.forestrygis.listener;

public interface ConfirmCallback {
    void submit();
    void cancel();
}
