/*
 * Sits between the native player's callbacks and the caller's event listener. Each event is posted
 * as a Runnable to the callback Handler, and the Runnable reads the current listener only when it
 * runs. A state change is also reported through PlayerReportUtil at once, on the calling thread,
 * before it is posted. setListener and release swap the volatile listener, so a listener set or
 * cleared between posting and running decides who, if anyone, gets the event.
 */
package cn.rongcloud.rtc.media.player.impl.callback;

import android.os.Handler;

import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

/**
 * Delivers a player's events to the caller's listener on the callback thread. After release the
 * listener is dropped, and events still queued are lost.
 */
public class MediaPlayerEventListenerWrapper implements RCRTCMediaPlayerEventListener {
    private final Handler mCallbackHandler;
    private final String mPlayerId;
    /**
     * volatile, so a listener set or cleared on one thread is seen by the Runnables running on the
     * callback thread.
     */
    private volatile RCRTCMediaPlayerEventListener mListener;

    public MediaPlayerEventListenerWrapper(Handler callbackHandler, String playerId) {
        mCallbackHandler = callbackHandler;
        mPlayerId = playerId;
    }

    public void setListener(RCRTCMediaPlayerEventListener listener) {
        mListener = listener;
    }

    public void release() {
        mListener = null;
    }

    @Override
    public void onPlayerStateChanged(final IRCRTCMediaPlayer player, final RCRTCMediaPlayerState state,
                                     final RCRTCMediaPlayerError error) {
        // Reported before posting, so the report is made even when no listener is set.
        PlayerReportUtil.appStatus("MediaPlayerStateChanged", "id|state|error", mPlayerId, state.name(), error.name());
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so the null check and the call see the same listener
                // even if release runs between them. The same pattern is used in the other two
                // events.
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) {
                    listener.onPlayerStateChanged(player, state, error);
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final IRCRTCMediaPlayer player, final int width, final int height) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) {
                    listener.onVideoSizeChanged(player, width, height);
                }
            }
        });
    }

    @Override
    public void onReceiveSEI(final IRCRTCMediaPlayer player, final String sei) {
        mCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                RCRTCMediaPlayerEventListener listener = mListener;
                if (listener != null) {
                    listener.onReceiveSEI(player, sei);
                }
            }
        });
    }
}
