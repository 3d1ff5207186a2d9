package cn.rongcloud.im.wrapper.group.constants;

/**
 * Whether a group still exists. Maps carry the ordinal.
 */
public enum RCIMIWGroupStatus {
    NORMAL,
    DISMISSED
}
