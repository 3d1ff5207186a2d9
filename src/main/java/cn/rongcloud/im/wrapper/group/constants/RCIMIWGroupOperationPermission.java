package cn.rongcloud.im.wrapper.group.constants;

/**
 * Who may remove members, invite, or edit the group's info. Maps carry the ordinal.
 */
public enum RCIMIWGroupOperationPermission {
    OWNER,
    OWNER_OR_MANAGER,
    EVERYONE
}
