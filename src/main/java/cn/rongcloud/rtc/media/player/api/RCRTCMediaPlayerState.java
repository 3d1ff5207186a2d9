package cn.rongcloud.rtc.media.player.api;

/**
 * IDE is idle: created, destroyed or failed, the only state open is accepted in. OPENING lasts
 * from open until the media is prepared (OPENED); PLAYING and PAUSE follow play and pause.
 */
public enum RCRTCMediaPlayerState {
    IDE(0),
    OPENING(1),
    OPENED(2),
    PLAYING(3),
    PAUSE(4);

    private final int value;

    RCRTCMediaPlayerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The state of a code sent by MediaPlayerUtils; an unknown code gives IDE.
     */
    public static RCRTCMediaPlayerState getState(int value) {
        for (RCRTCMediaPlayerState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return IDE;
    }
}
