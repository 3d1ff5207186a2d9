package cn.rongcloud.im.wrapper.group.constants;

/**
 * Who may let a user join a group. Maps carry the ordinal.
 */
public enum RCIMIWGroupJoinPermission {
    OWNER_VERIFY,
    FREE,
    OWNER_OR_MANAGER_VERIFY,
    NO_ONE_ALLOWED
}
