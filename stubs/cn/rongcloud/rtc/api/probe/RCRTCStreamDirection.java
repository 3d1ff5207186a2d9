// Stand-in for the RTC SDK's RCRTCStreamDirection: the direction a probe result measures.
package cn.rongcloud.rtc.api.probe;

public enum RCRTCStreamDirection {
    UP_LINK,
    DOWN_LINK
}
