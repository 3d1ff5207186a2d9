package cn.rongcloud.im.wrapper.group.constants;

/**
 * Who may edit a member's info in a group. Maps carry the ordinal.
 */
public enum RCIMIWGroupMemberInfoEditPermission {
    OWNER_OR_MANAGER_OR_SELF,
    OWNER_OR_SELF,
    SELF
}
