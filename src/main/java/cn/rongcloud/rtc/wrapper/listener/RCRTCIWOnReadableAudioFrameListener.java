package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.module.RCRTCIWAudioFrame;

/**
 * Receives audio frames to read; the frame goes on unchanged.
 */
public interface RCRTCIWOnReadableAudioFrameListener {

    void onAudioFrame(RCRTCIWAudioFrame frame);
}
