package cn.rongcloud.im.wrapper.constants;

/**
 * How a custom message type is stored. RCIMIWMessageConverter.covertNativeCustomMessagePersistent
 * gives the native flag of each.
 */
public enum RCIMIWNativeCustomMessagePersistentFlag {
    NONE(0),
    PERSISTED(1),
    COUNTED(2),
    STATUS(3);

    private final int type;

    RCIMIWNativeCustomMessagePersistentFlag(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
