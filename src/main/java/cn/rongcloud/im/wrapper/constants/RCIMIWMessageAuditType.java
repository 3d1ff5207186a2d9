package cn.rongcloud.im.wrapper.constants;

/**
 * Whether a message goes through content audit. Maps carry the ordinal.
 */
public enum RCIMIWMessageAuditType {
    NONE,
    AUDIT
}
