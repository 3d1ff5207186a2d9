package cn.rongcloud.im.wrapper.constants;

/**
 * State of a translation. The numbers are the native TranslateInfo.TranslateStatus codes.
 */
public enum RCIMIWTranslateStatus {
    TRANSLATING(0),
    SUCCESS(1),
    FAILED(2);

    private final int type;

    RCIMIWTranslateStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown number gives FAILED instead of throwing.
     */
    public static RCIMIWTranslateStatus fromValue(int type) {
        for (RCIMIWTranslateStatus value : RCIMIWTranslateStatus.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return FAILED;
    }
}
