// Stand-in for the RTC SDK's RCRTCAudioEventCode: microphone events.
package cn.rongcloud.rtc.base;

public enum RCRTCAudioEventCode {
    END_INTERRUPTION,
    IN_INTERRUPTION,
    AUDIO_RECORD_START_FAILED,
}
