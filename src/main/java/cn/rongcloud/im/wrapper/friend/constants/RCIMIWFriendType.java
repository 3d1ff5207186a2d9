/*
 * Holds a single friend type, BOTH, carrying code 2, with conversion to and from an int.
 */
package cn.rongcloud.im.wrapper.friend.constants;

public enum RCIMIWFriendType {
    BOTH(2);
    private final int value;

    RCIMIWFriendType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks up by position in values(), not by code: 0 finds BOTH at index 0, and every other
     * input, including 2, reaches the default, which is also BOTH.
     */
    public static RCIMIWFriendType valueOf(int value) {
        RCIMIWFriendType[] enumConstants = RCIMIWFriendType.values();
        if (value >= 0 && value < enumConstants.length) {
            return enumConstants[value];
        } else {
            return BOTH;
        }
    }
}
