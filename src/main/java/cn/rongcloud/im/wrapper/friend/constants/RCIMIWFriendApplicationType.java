/*
 * Pairs the two friend-application directions with codes 1 and 2 and converts in both directions.
 */
package cn.rongcloud.im.wrapper.friend.constants;

public enum RCIMIWFriendApplicationType {
    /**
     * 我申请的
     */
    SENT(1),
    /**
     * 对方申请的
     */
    RECEIVED(2);

    private final int value;

    RCIMIWFriendApplicationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 2 maps to RECEIVED; 1 and every other code, including 0 or 5, give SENT.
     */
    public static RCIMIWFriendApplicationType valueOf(int value) {
        switch (value) {
            case 2:
                return RECEIVED;
            case 1:
            default:
                return SENT;
        }
    }
}
