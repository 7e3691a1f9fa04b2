/*
 * A plain holder for a success flag, a message and an untyped data payload.
 */
package com.sydatro.forestrygis.net;

public class ResponseData {
    public boolean success;
    public String message;
    public Object data;
}
