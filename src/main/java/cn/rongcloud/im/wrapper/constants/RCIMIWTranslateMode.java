package cn.rongcloud.im.wrapper.constants;

/**
 * How a text is translated.
 */
public enum RCIMIWTranslateMode {
    MECHANICAL(0),
    INTELLIGENT(1);

    private final int type;

    RCIMIWTranslateMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown number gives MECHANICAL instead of throwing.
     */
    public static RCIMIWTranslateMode fromValue(int type) {
        for (RCIMIWTranslateMode value : RCIMIWTranslateMode.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return MECHANICAL;
    }
}
