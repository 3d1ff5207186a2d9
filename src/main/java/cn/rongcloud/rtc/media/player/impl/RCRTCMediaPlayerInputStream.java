/*
 * Stands in as a video stream for media-player input that comes from a CDN. It reports stream type
 * CDN, media type APPLICATION and a fixed tag, while its resource state, listener, stream id, user
 * id and view all come back null. mute always reads false, and the three setters ignore their
 * arguments.
 */
package cn.rongcloud.rtc.media.player.impl;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;

/**
 * 不进行任何操作, 为CDN外部输入资源占位.
 */
public final class RCRTCMediaPlayerInputStream implements RCRTCVideoStream {
    private static final String TAG_MEDIA_PLAYER = "RongCloudMediaPlayer";

    @Override
    public RCRTCMediaType getMediaType() {
        return RCRTCMediaType.APPLICATION;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return null;
    }

    @Override
    public RCRTCVideoStreamEventListener getStreamEventListener() {
        return null;
    }

    @Override
    public String getStreamId() {
        return null;
    }

    @Override
    public String getTag() {
        return TAG_MEDIA_PLAYER;
    }

    @Override
    public RCRTCStream.RCRTCType getType() {
        return RCRTCStream.RCRTCType.CDN;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public RCRTCBaseView getVideoView() {
        return null;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    /**
     * Muting does nothing, so isMute still returns false after mute(true).
     */
    @Override
    public void mute(boolean mute) {

    }

    @Override
    public void setStreamEventListener(RCRTCVideoStreamEventListener listener) {

    }

    @Override
    public void setVideoView(RCRTCBaseView view) {

    }
}
