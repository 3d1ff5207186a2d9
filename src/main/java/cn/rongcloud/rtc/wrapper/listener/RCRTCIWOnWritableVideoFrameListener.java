package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;

/**
 * Receives video frames and returns the frame to use in their place.
 */
public interface RCRTCIWOnWritableVideoFrameListener {

    RCRTCIWVideoFrame onVideoFrame(RCRTCIWVideoFrame frame);
}
