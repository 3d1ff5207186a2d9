/*
 * Pairs the four friendship relations between two users with integer codes 0 to 3 and converts
 * between constant and code in both directions.
 */
package cn.rongcloud.im.wrapper.friend.constants;

public enum RCIMIWFriendRelationType {
    /**
     * 双方都不在对方的好友列表中
     */
    NONE(0),
    /**
     * 对方是自己好友，但自己不是对方的好友
     */
    IN_MY_FRIEND_LIST(1),
    /**
     * 自己是对方好友，但对方不是自己的好友
     */
    IN_OTHER_FRIEND_LIST(2),
    /**
     * 双方互为好友
     */
    IN_BOTH_FRIEND_LIST(3);

    private final int value;

    RCIMIWFriendRelationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 1 to 3 map one to one; 0 and any unrecognised code, such as 7 or -2, give NONE, so
     * unknown input reads as no relationship instead of throwing.
     */
    public static RCIMIWFriendRelationType valueOf(int value) {
        switch (value) {
            case 1:
                return IN_MY_FRIEND_LIST;
            case 2:
                return IN_OTHER_FRIEND_LIST;
            case 3:
                return IN_BOTH_FRIEND_LIST;
            case 0:
            default:
                return NONE;
        }
    }
}
