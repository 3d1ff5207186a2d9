package cn.rongcloud.im.wrapper.group.constants;

/**
 * Whether an invitee must accept an invitation. Maps carry the ordinal.
 */
public enum RCIMIWGroupInviteHandlePermission {
    FREE,
    INVITEE_VERIFY
}
