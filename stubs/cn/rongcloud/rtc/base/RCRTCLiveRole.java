// Stand-in for the RTC SDK's RCRTCLiveRole: the role in a live room.
package cn.rongcloud.rtc.base;

public enum RCRTCLiveRole {
    BROADCASTER,
    AUDIENCE,
}
