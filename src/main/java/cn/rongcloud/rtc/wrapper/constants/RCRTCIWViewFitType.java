/*
 * View fit choices CENTER, COVER and FILL, carrying no values of their own.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWViewFitType {
    CENTER,
    COVER,
    FILL,
}
