/*
 * Holds the outcome of ServiceCaller.call: a success flag and the message text.
 */
package com.sydatro.forestrygis.net;

public class ServiceResult {
    public boolean success;
    public String message;
}
