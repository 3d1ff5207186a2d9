package cn.rongcloud.im.wrapper.group.constants;

/**
 * A member's role in a group. Maps carry the ordinal.
 */
public enum RCIMIWGroupMemberRole {
    UNDEF,
    NORMAL,
    MANAGER,
    OWNER
}
