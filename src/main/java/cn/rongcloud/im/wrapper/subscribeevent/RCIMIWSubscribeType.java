/*
 * Maps the subscription kinds to the int codes 0 to 4 and back.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

/// 订阅类型枚举
public enum RCIMIWSubscribeType {
    INVALID(0),
    ONLINE_STATUS(1),
    USER_PROFILE(2),
    FRIEND_ONLINE_STATUS(3),
    FRIEND_USER_PROFILE(4);

    private final int value;

    RCIMIWSubscribeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown numbers map to INVALID instead of throwing.
     */
    public static RCIMIWSubscribeType valueOf(int value) {
        // Scans the five constants in order and returns the first whose code matches: 3 gives
        // FRIEND_ONLINE_STATUS, and 7 falls through to INVALID. The implicit valueOf(String) still
        // exists beside this overload and still throws for an unknown name.
        for (RCIMIWSubscribeType type : RCIMIWSubscribeType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
