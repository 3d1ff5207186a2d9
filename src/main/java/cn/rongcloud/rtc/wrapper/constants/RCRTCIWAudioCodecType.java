/*
 * Names the two audio codecs a stats report can carry.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioCodecType {
    OPUS,
    PCMU,
}
