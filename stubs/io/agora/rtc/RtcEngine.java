/*
 * Stand-in for the Agora RTC SDK's engine (a cloud video service and a camera, not served here).
 */
package io.agora.rtc;

public abstract class RtcEngine {
}
