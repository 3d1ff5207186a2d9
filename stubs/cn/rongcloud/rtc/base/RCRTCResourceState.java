// Stand-in for the RTC SDK's RCRTCResourceState: whether the publisher has turned a stream off.
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState {
    NORMAL,
    DISABLED,
}
