/*
 * Audio quality presets as bare names, with no values attached.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioQuality {
    SPEECH,
    MUSIC,
    MUSIC_HIGH,
    GAMING,
}
