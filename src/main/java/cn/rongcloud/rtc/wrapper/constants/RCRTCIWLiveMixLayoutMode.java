/*
 * Layout modes for the live mix; each constant is a bare name.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWLiveMixLayoutMode {
    CUSTOM,
    SUSPENSION,
    ADAPTIVE,
}
