/*
 * Returns the text entered through submit, or signals cancel when none is given.
 */
package com.sydatro.forestrygis.listener;

public interface TextInputCallback {
    void submit(String text);
    void cancel();
}
