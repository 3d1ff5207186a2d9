package cn.rongcloud.rtc.wrapper.listener;

/**
 * Audio route changes, set by RCRTCIWEngine.startAudioRouteing.
 */
public interface IRCRTCIWAudioRouteingListener {
}
