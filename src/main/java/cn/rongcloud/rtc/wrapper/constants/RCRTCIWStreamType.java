/*
 * Stream kinds an RTCStreamWrapper records, as bare names with no values.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWStreamType {
    NORMAL,
    LIVE,
    FILE,
    SCREEN,
    CDN,
    NOT_NORMAL,
}
