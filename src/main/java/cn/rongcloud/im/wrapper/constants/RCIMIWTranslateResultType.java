package cn.rongcloud.im.wrapper.constants;

/**
 * Where a translation came from. The numbers are the native TranslateItem.From codes.
 */
public enum RCIMIWTranslateResultType {
    SERVER(0),
    CACHE(1);

    private final int type;

    RCIMIWTranslateResultType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * An unknown number gives SERVER instead of throwing.
     */
    public static RCIMIWTranslateResultType fromValue(int type) {
        for (RCIMIWTranslateResultType value : RCIMIWTranslateResultType.values()) {
            if (value.type == type) {
                return value;
            }
        }
        return SERVER;
    }
}
