package cn.rongcloud.rtc.media.player.api.callback;

import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;

/**
 * Events of a media player, on its callback thread. An error other than NONE comes with the
 * state the player is in after it.
 */
public interface RCRTCMediaPlayerEventListener {

    void onPlayerStateChanged(IRCRTCMediaPlayer player, RCRTCMediaPlayerState state, RCRTCMediaPlayerError error);

    default void onVideoSizeChanged(IRCRTCMediaPlayer player, int width, int height) {
    }

    default void onReceiveSEI(IRCRTCMediaPlayer player, String sei) {
    }
}
