package cn.rongcloud.im.wrapper.constants;

/**
 * Whether a conversation's messages are translated on arrival.
 */
public enum RCIMIWTranslateStrategy {
    DEFAULT(0),
    AUTO_ON(1),
    AUTO_OFF(2);

    private final int type;

    RCIMIWTranslateStrategy(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown number gives DEFAULT instead of throwing.
     */
    public static RCIMIWTranslateStrategy fromValue(int type) {
        for (RCIMIWTranslateStrategy value : RCIMIWTranslateStrategy.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return DEFAULT;
    }
}
