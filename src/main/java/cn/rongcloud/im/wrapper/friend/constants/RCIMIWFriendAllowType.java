/*
 * Pairs each friend-adding permission setting with a fixed integer code, 0 to 3, and converts in
 * both directions through getValue and valueOf.
 */
package cn.rongcloud.im.wrapper.friend.constants;

public enum RCIMIWFriendAllowType {
    NOT_SET(0),
    FREE(1),
    NEED_VERIFY(2),
    NO_ONE_ALLOWED(3);

    private final int value;

    RCIMIWFriendAllowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String); only 1, 2 and 3 map to their constants, and any
     * other code, such as 0, -1 or 9, yields NOT_SET.
     */
    public static RCIMIWFriendAllowType valueOf(int value) {
        switch (value) {
            case 1:
                return FREE;
            case 2:
                return NEED_VERIFY;
            case 3:
                return NO_ONE_ALLOWED;
            default:
                return NOT_SET;
        }
    }
}
