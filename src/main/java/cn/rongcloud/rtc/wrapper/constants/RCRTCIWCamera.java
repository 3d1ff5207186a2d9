package cn.rongcloud.rtc.wrapper.constants;

/**
 * NONE is reported while no camera is capturing.
 */
public enum RCRTCIWCamera {
    NONE,
    FRONT,
    BACK,
}
