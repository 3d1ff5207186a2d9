package cn.rongcloud.rtc.media.player.impl.callback;

import android.os.Handler;

import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCTimedSei;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerImpl;
import cn.rongcloud.rtc.media.player.utils.MediaPlayerUtils;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

/**
 * Turns the native player's callbacks of one open into the player's states: prepared gives
 * OPENED, the first rendered audio or video gives PLAYING, and an error gives IDE with
 * INTERNAL_ERROR, so that the media can be opened again. Size and SEI go to the event listener.
 */
public class PlayerNativeListener implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnTimedSeiListener {
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    private final IRCRTCMediaPlayer mPlayer;
    private volatile Handler mStateHandler;
    private volatile MediaPlayerEventListenerWrapper mEventListenerWrapper;
    /**
     * Set by play: the player may start as soon as it is prepared.
     */
    private volatile boolean mPrepared;

    public PlayerNativeListener(IRCRTCMediaPlayer player, Handler stateHandler) {
        mPlayer = player;
        mStateHandler = stateHandler;
    }

    public void setMediaPlayerEventListenerWrapper(MediaPlayerEventListenerWrapper wrapper) {
        mEventListenerWrapper = wrapper;
    }

    public void setStateHandler(Handler stateHandler) {
        mStateHandler = stateHandler;
    }

    public void setPrepared(boolean prepared) {
        mPrepared = prepared;
    }

    /**
     * A play that came while the media was still being prepared starts it now.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        MediaPlayerUtils.stateChanged(mStateHandler, RCRTCMediaPlayerState.OPENED);
        if (mPrepared) {
            mp.start();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == MEDIA_INFO_VIDEO_RENDERING_START || what == MEDIA_INFO_AUDIO_RENDERING_START) {
            MediaPlayerUtils.stateChanged(mStateHandler, RCRTCMediaPlayerState.PLAYING);
        }
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        PlayerReportUtil.libError("MediaPlayerNativeError", "what|extra", what, extra);
        if (mStateHandler != null) {
            mStateHandler.obtainMessage(RCMediaPlayerImpl.PLAYER_STATE_ERROR_NOTIFY, RCRTCMediaPlayerState.IDE.getValue(),
                    RCRTCMediaPlayerError.INTERNAL_ERROR.getValue()).sendToTarget();
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        MediaPlayerEventListenerWrapper wrapper = mEventListenerWrapper;
        if (wrapper != null) {
            wrapper.onVideoSizeChanged(mPlayer, width, height);
        }
    }

    @Override
    public void onTimedSei(IMediaPlayer mp, RCTimedSei sei) {
        MediaPlayerEventListenerWrapper wrapper = mEventListenerWrapper;
        if (wrapper != null && sei != null) {
            wrapper.onReceiveSEI(mPlayer, sei.getMsgSei());
        }
    }
}
