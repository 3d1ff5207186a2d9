/*
 * Kinds of local audio fault passed to IRCRTCIWLocalDeviceErrorListener.onAudioDeviceError.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioDeviceErrorType {
    END_INTERRUPTION,
    IN_INTERRUPTION,
    AUDIO_RECORD_START_FAILED,
    UNKNOWN_ERROR,
}
