package cn.rongcloud.im.wrapper.constants;

/**
 * State of a voice message's conversion to text.
 */
public enum RCIMIWSpeechToTextStatus {
    NOT_CONVERTED(0),
    CONVERTING(1),
    SUCCESS(2),
    FAILED(3);

    private final int type;

    RCIMIWSpeechToTextStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown number gives NOT_CONVERTED instead of throwing.
     */
    public static RCIMIWSpeechToTextStatus fromValue(int type) {
        for (RCIMIWSpeechToTextStatus value : RCIMIWSpeechToTextStatus.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return NOT_CONVERTED;
    }
}
