/*
 * Stand-in for the Agora RTC SDK's Constants (the Agora SDK is not served).
 */
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
}
