// Stand-in for the RTC SDK's RCRTCStreamType: the large or the small video of a publisher.
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType {
    NORMAL,
    TINY,
}
