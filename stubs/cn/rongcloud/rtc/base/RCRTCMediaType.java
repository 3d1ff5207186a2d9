// Stand-in for the RTC SDK's RCRTCMediaType: what a stream carries.
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType {
    AUDIO,
    VIDEO,
    AUDIO_VIDEO,
}
