package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;

/**
 * Receives video frames to read; the frame goes on unchanged.
 */
public interface RCRTCIWOnReadableVideoFrameListener {

    void onVideoFrame(RCRTCIWVideoFrame frame);
}
