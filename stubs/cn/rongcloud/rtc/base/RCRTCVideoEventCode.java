// Stand-in for the RTC SDK's RCRTCVideoEventCode: camera events.
package cn.rongcloud.rtc.base;

public enum RCRTCVideoEventCode {
    END_INTERRUPTION,
    IN_INTERRUPTION,
    END_CAMERA_ERROR_UNKNOWN,
}
