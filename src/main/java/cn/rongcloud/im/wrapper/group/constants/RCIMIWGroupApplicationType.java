package cn.rongcloud.im.wrapper.group.constants;

/**
 * Whether an application is a join request or an invitation. Maps carry the ordinal.
 */
public enum RCIMIWGroupApplicationType {
    JOIN,
    INVITE
}
