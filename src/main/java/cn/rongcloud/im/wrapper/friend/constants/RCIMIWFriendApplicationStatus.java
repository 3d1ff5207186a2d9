/*
 * Pairs each friend-application status with an integer code, 0 to 3, and converts between constant
 * and code in both directions.
 */
package cn.rongcloud.im.wrapper.friend.constants;

public enum RCIMIWFriendApplicationStatus {
    /**
     * 未处理
     */
    UNHANDLED(0),
    /**
     * 已接受
     */
    ACCEPTED(1),
    /**
     * 已拒绝
     */
    REFUSED(2),
    /**
     * 已过期
     */
    EXPIRED(3);

    private final int value;

    RCIMIWFriendApplicationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 1 to 3 map one to one; 0 and any unknown code, such as 4 or -1, fall through to
     * UNHANDLED rather than failing.
     */
    public static RCIMIWFriendApplicationStatus valueOf(int value) {
        switch (value) {
            case 1:
                return ACCEPTED;
            case 2:
                return REFUSED;
            case 3:
                return EXPIRED;
            case 0:
            default:
                return UNHANDLED;
        }
    }
}
