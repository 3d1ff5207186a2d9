/*
 * Devices that IRCRTCIWAudioRouteingListener.onAudioDeviceChanged reports call audio playing
 * through.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWAudioDeviceType {
    PHONE,
    WIRED_HEADSET,
    SPEAKER,
    BLUETOOTH_HEADSET,
}
