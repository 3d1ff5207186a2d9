// Stand-in for the RTC SDK's RCRTCRoomType: the kind of room.
package cn.rongcloud.rtc.base;

public enum RCRTCRoomType {
    MEETING,
    LIVE_AUDIO,
    LIVE_AUDIO_VIDEO,
}
