package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceType;

/**
 * Audio route changes, set by RCRTCIWEngine.startAudioRouteing.
 */
public interface IRCRTCIWAudioRouteingListener {

    /** The device that now plays the call audio: reported once on start, then on each change. */
    void onAudioDeviceChanged(RCRTCIWAudioDeviceType type);
}
