package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;

import java.util.ArrayList;

/**
 * A media player: opens a url, plays and pauses it, shows its video in a view and hands on its
 * state changes, audio frames and video frames. The int results are RCRTCMediaPlayerError values.
 */
public interface IRCRTCMediaPlayer {

    int open(String url);

    int play();

    int pause();

    int setVolume(int volume);

    int getVolume();

    void setVideoView(RCRTCBaseView view);

    RCRTCBaseView getVideoView();

    void setRenderMode(RendererCommon.ScalingType scalingType);

    ArrayList<RCRTCMediaInfo> getStreamInfo();

    void registerEventListener(RCRTCMediaPlayerEventListener listener);

    void unRegisterEventListener();

    void registerAudioFrameListener(RCRTCMediaPlayerAudioFrameListener listener);

    void unRegisterAudioFrameListener();

    void registerVideoFrameListener(RCRTCMediaPlayerVideoFrameListener listener);

    void unRegisterVideoFrameListener();

    void destroy();
}
