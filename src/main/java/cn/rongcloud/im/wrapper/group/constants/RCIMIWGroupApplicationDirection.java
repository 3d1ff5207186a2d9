package cn.rongcloud.im.wrapper.group.constants;

/**
 * Whether an application was sent or received. Maps carry the ordinal.
 */
public enum RCIMIWGroupApplicationDirection {
    SENT,
    RECEIVED
}
