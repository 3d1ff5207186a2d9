// Stand-in for the RTC SDK's RCAudioRouteType: where audio is played.
package cn.rongcloud.rtc.audioroute;

public enum RCAudioRouteType {
    EARPIECE,
    SPEAKER_PHONE,
    HEADSET,
    HEADSET_BLUETOOTH
}
