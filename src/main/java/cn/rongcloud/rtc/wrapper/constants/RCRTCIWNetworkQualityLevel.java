package cn.rongcloud.rtc.wrapper.constants;

/**
 * Network probe quality, best first. Kept in the order of the SDK level it is mapped from by ordinal.
 */
public enum RCRTCIWNetworkQualityLevel {
    EXCELLENT,
    GOOD,
    POOR,
    BAD,
    VERY_BAD,
    DOWN,
}
