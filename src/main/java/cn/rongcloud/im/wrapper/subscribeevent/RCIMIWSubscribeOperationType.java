/*
 * Maps the subscribe and unsubscribe operations to the integer codes 0 and 1, and back.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

public enum RCIMIWSubscribeOperationType {
    SUBSCRIBE(0),
    UNSUBSCRIBE(1);

    private final int value;

    public static RCIMIWSubscribeOperationType valueOf(int value) {
        switch (value) {
            case 0:
                return SUBSCRIBE;
            case 1:
                return UNSUBSCRIBE;
            // Any code other than 0 or 1 falls back to SUBSCRIBE instead of failing, so valueOf(7)
            // returns SUBSCRIBE.
            default:
                return SUBSCRIBE;
        }
    }

    RCIMIWSubscribeOperationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
