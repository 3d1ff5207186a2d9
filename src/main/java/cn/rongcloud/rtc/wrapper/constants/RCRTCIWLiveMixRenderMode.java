/*
 * Render modes for the live mix, CROP or WHOLE, with no values.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWLiveMixRenderMode {
    CROP,
    WHOLE,
}
