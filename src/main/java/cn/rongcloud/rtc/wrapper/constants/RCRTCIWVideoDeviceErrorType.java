/*
 * Kinds of local camera fault passed to IRCRTCIWLocalDeviceErrorListener.onVideoDeviceError.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWVideoDeviceErrorType {
    END_INTERRUPTION,
    IN_INTERRUPTION,
    END_CAMERA_ERROR_UNKNOWN,
    UNKNOWN_ERROR,
}
