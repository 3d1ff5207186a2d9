/*
 * Audio scenario presets as bare names, with no values attached.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioScenario {
    DEFAULT,
    MUSIC_CHATROOM,
    MUSIC_CLASSROOM,
    GAMING_CHATROOM,
}
