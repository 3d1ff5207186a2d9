package cn.rongcloud.rtc.media.player.api.callback;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerVideoFrame;

/**
 * Receives each video frame of the media as a texture, on the texture thread.
 */
public interface RCRTCMediaPlayerVideoFrameListener {
    void onFrame(RCRTCMediaPlayerVideoFrame frame);
}
