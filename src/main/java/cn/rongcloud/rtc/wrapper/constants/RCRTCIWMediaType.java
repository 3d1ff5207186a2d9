/*
 * Media kind used across the listener callbacks: audio, video, or both together.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWMediaType {
    AUDIO,
    VIDEO,
    AUDIO_VIDEO,
}
