package cn.rongcloud.im.wrapper.group.constants;

/**
 * State of a join request or invitation. Maps carry the ordinal.
 */
public enum RCIMIWGroupApplicationStatus {
    UNHANDLED,
    ACCEPTED,
    REFUSED,
    EXPIRED
}
