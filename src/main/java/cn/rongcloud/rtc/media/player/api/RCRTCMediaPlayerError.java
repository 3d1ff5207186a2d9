package cn.rongcloud.rtc.media.player.api;

/**
 * Results of the player's calls and errors of its events. NONE (0) is success.
 */
public enum RCRTCMediaPlayerError {
    NONE(0),
    ONLY_PLAYER_IDLE_CALLS_OPEN_METHOD(1),
    INTERNAL_ERROR(2),
    PARAMS_ILLEGAL(3),
    URL_CANNOT_EMPTY(4),
    DESTROYED(5);

    private final int value;

    RCRTCMediaPlayerError(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The error of a code; an unknown code gives INTERNAL_ERROR.
     */
    public static RCRTCMediaPlayerError getMediaPlayerError(int value) {
        for (RCRTCMediaPlayerError error : values()) {
            if (error.value == value) {
                return error;
            }
        }
        return INTERNAL_ERROR;
    }
}
