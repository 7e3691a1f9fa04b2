/*
 * Stand-in for the Agora RTC SDK's BeautyOptions (the Agora SDK is not served).
 */
package io.agora.rtc.video;

public class BeautyOptions {
    /**
     * The arguments are dropped here, while Agora keeps them in public fields.
     */
    public BeautyOptions(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
    }
}
