package cn.rongcloud.rtc.media.player.api.callback;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerAudioFrame;

/**
 * Receives the decoded PCM of the media, on the player's audio thread.
 */
public interface RCRTCMediaPlayerAudioFrameListener {
    void onFrame(RCRTCMediaPlayerAudioFrame frame);
}
