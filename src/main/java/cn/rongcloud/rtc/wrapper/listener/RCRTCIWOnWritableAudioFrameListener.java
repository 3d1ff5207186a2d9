package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.module.RCRTCIWAudioFrame;

/**
 * Receives audio frames and returns the bytes to use in their place.
 */
public interface RCRTCIWOnWritableAudioFrameListener {

    byte[] onAudioFrame(RCRTCIWAudioFrame frame);
}
