package cn.rongcloud.im.wrapper.constants;

/**
 * Message types. Maps carry the ordinal, so the declaration order is the protocol.
 */
public enum RCIMIWMessageType {
    COMBINE_V2,
    GROUP_NOTIFICATION,
    NATIVE_CUSTOM,
    NATIVE_CUSTOM_MEDIA,
    STREAM
}
