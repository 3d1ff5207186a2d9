/*
 * Audio mixing modes as bare names; the constants carry no values.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioMixingMode {
    NONE,
    MIX,
    REPLACE,
}
