package cn.rongcloud.rtc.wrapper.constants;

/**
 * Codes returned by the wrapper's own checks. SUCCESS is 0, as RCWrapperLog expects; a failure
 * reported by the SDK carries the SDK's own code instead.
 */
public enum RCRTCIWErrorCode {
    SUCCESS(0),
    PARAM_ERROR(1),
    ENGINE_DESTROYED(2),
    RTC_ENGINE_NOT_INIT(3),
    LOCAL_USER_NOT_IN_RTC_ROOM(4),
    REMOTE_USER_NOT_IN_RTC_ROOM(5),
    STREAM_NOT_FIND(6),
    START_AUDIO_MIX_FAILED(7),
    CUSTOM_FILE_OPEN_ERROR(8),
    CURRENT_USER_NOT_IN_LIVE(9);
    private final int code;

    public int getCode() {
        return code;
    }

    RCRTCIWErrorCode(int code) {
        this.code = code;
    }
}
