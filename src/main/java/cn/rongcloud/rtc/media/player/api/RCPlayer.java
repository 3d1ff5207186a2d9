/*
 * Plays a stream path into an RCRTCBaseView through a native RCMediaPlayer. prepare_internal
 * disposes of any earlier player, builds a new one with fixed options, and sends decoded frames
 * through a SurfaceTexture helper to the view. It also registers a PlayerEventListener subclass
 * that forwards SEI to the room's CDN stream listener and resizes the texture. mPath, mFPS and
 * mVideoView outlive each player, so restore and switchPlaybackAddress can rebuild it with the
 * last settings. pause keeps them, while release clears the path and fps.
 */
package cn.rongcloud.rtc.media.player.api;

import android.text.TextUtils;
import android.view.Surface;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.RCRTCVideoCDNInputStreamEventListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoInputStreamEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.media.player.RCTimedSei;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RCPlayer implements IPlayer {

    private static final String TAG = "RCPlayer";

    /**
     * Null whenever no player exists; replaced by each prepare_internal call and nulled by both
     * teardown methods.
     */
    private RCMediaPlayer mMediaPlayer;

    /**
     * Created by onSetSurface only when a view is given; it supplies the Surface the player draws
     * into and delivers each frame to onSink.
     */
    private RCRTCSurfaceTextureHelper textureHelper;

    private RCRTCBaseView mVideoView;

    /**
     * Last prepared path and fps, reused by restore; release resets them to "" and 0.
     */
    private String mPath = "";
    private int mFPS = 0;

    public RCPlayer() {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayer init");
    }

    private PlayerEventListener mPlayerEventListener;
    /**
     * Assigned only when a CDN stream listener is found and never cleared here, so an earlier one
     * stays if a later lookup finds none.
     */
    private RCRTCVideoCDNInputStreamEventListener mCDNInputStreamEventListener;

    @Override
    public void prepare(String path, RCRTCBaseView videoView, int fps, int autoStart, IPlayerPrepareListener listener) {
        // The time covers all of prepare_internal, which ends right after prepareAsync returns and
        // the listener has been notified.
        long time = System.currentTimeMillis();
        prepare_internal(path, videoView, fps, autoStart, listener);
        time = System.currentTimeMillis() - time;
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "path|videoFps|logLevel|prepareTime", path, fps, PlayerModuleUtils.getPlayerLogLevel().getCode(), time);
    }

    @Override
    public void restore(String path, IPlayerPrepareListener listener) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|path|fps|newPath", "restore", mPath, mFPS, path);
        // Example: with mPath "a", a path of "b" prepares "b", while "" or "a" prepares "a". After
        // release, mPath is "", so restore("") prepares "".
        if (!TextUtils.isEmpty(path) && (TextUtils.isEmpty(mPath) || !TextUtils.equals(mPath, path))) {
            path = path;
        } else {
            path = mPath;
        }
        // The kept view is reused even though pause or release called its release(), and the
        // player always starts as soon as it is prepared.
        prepare_internal(path, mVideoView, mFPS, 1, listener);
    }

    @Override
    public void start() {
        // The start state is set on the current event listener; nothing is started if no player
        // has been prepared.
        if (mPlayerEventListener != null) mPlayerEventListener.setStartState(1);
        _start();
    }

    /**
     * Each step of the lookup (room, CDN stream, stream listener) must be the concrete type
     * checked below, or the field is left unchanged.
     */
    private void initInputStreamEventListener() {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room != null && room instanceof RCRoomImpl) {
            RCRTCCDNInputStream cdnInputStream = ((RCRoomImpl) room).getCDNStream();
            if (cdnInputStream != null && cdnInputStream instanceof RCRTCCDNInputStreamImpl) {
                RCRTCVideoInputStreamEventListener listener = ((RCRTCCDNInputStreamImpl) cdnInputStream).getStreamEventListener();
                {
                    if (listener != null && listener instanceof RCRTCVideoCDNInputStreamEventListener) {
                        mCDNInputStreamEventListener = (RCRTCVideoCDNInputStreamEventListener) listener;
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        // Pause tears down the player and view completely. Path, fps and view reference are kept
        // so restore can rebuild them.
        if (mMediaPlayer != null) {
            try {
                long time = System.currentTimeMillis();
                release_internal();
                time = System.currentTimeMillis() - time;
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|pauseTime", "pause", time);
            } catch (Exception e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player pause error : " + e.getMessage());
            }
        }
    }

    /**
     * Empty here, because this class creates no looper of its own.
     */
    @Override
    public void quitLooper() {

    }

    @Override
    public void release() {
        // Beyond pause's teardown, this also forgets the path, fps and helper reference.
        long time = System.currentTimeMillis();
        release_internal();
        mPath = "";
        mFPS = 0;
        textureHelper = null;
        time = System.currentTimeMillis() - time;
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|releaseTime", "release", time);
    }

    /**
     * 获取播放器的tcp 下载速度
     *
     * @return tcp 下载速度, 无播放器时为 -1
     */
    public long getTcpSpeed() {
        if (mMediaPlayer != null) return mMediaPlayer.getTcpSpeed();
        return -1;
    }

    @Override
    public void switchPlaybackAddress(String path, int videoFps, IPlayerPrepareListener listener) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "switchPlaybackAddress. mMediaPlayer : " + (mMediaPlayer != null));
        // Old player and helper go, but mVideoView and the log level are kept; the new path then
        // starts as soon as it is prepared.
        switchPlaybackAddress_internal(path, videoFps);
        prepare_internal(path, mVideoView, videoFps, 1, listener);
    }

    private void _start() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "_start");
            } catch (Exception e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player _start error : " + e.getMessage());
            }
        }
    }

    private void onSetSurface() {
        // A new helper thread is created with the engine's EGL context. If creation fails, the
        // player gets no surface and no frames reach the view.
        textureHelper = RCRTCSurfaceTextureHelper.create("RCPlayer_TextureHelperThread", RTCEngineImpl.getInstance().getEglBaseContext());
        if (textureHelper == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "create RCRTCSurfaceTextureHelper failed");
        } else {
            try {
                textureHelper.startListening(new RCRTCSurfaceTextureHelper.Sink() {
                    @Override
                    public void onTexture(int width, int height, int texture, float[] transform, int orientation, long timestampNs) {
                        RCPlayer.this.onSink(width, height, texture, transform, orientation, timestampNs);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "textureHelper.startListening.Exception:" + e.getMessage());
            }

            // The surface is set even if startListening threw, since that exception is only
            // logged.
            mMediaPlayer.setSurface(new Surface(textureHelper.getSurfaceTexture()));
        }
    }

    /**
     * Called for each texture frame from the helper. It reads the fields into locals once, then
     * wraps the OES texture and its converted transform matrix in a TextureBuffer that uses the
     * helper's handler and YUV converter.
     */
    private void onSink(int width, int height, int texture, float[] transform, int orientation, long timestampNs) {
        VideoSink renderer = this.mVideoView;
        RCRTCSurfaceTextureHelper helper = this.textureHelper;
        FinLog.e(TAG, "onSink -- >" + renderer);
        if (renderer == null) {
            FinLog.e(TAG, "RCRTCBaseView is null");
            return;
        }
        final VideoFrame.TextureBuffer buffer = new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES,
                texture, RendererCommon.convertMatrixToAndroidGraphicsMatrix(transform), helper.getHandler(),
                helper.getYuvConverter(), null);
        renderer.onFrame(new VideoFrame(buffer, orientation, timestampNs));
    }

    private void prepare_internal(final String path, RCRTCBaseView videoView, final int fps, int startOnPrepared, final IPlayerPrepareListener listener) {
        try {
            // Any earlier helper and player are disposed first, so each call leaves a single live
            // player.
            if (mMediaPlayer != null) {
                if (textureHelper != null) {
                    textureHelper.stopListening();
                    textureHelper.dispose();
                }
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            RCMediaPlayer.loadLibrariesOnce(null);
            RCMediaPlayer.native_profileBegin("lib_RongRTC_player.so");
            // mFPS is recorded before the player is built and also feeds the "max-fps" option
            // below.
            mFPS = fps;
            mMediaPlayer = new RCMediaPlayer();
            PlayerModuleUtils.init(mMediaPlayer);

            RCMediaPlayer.native_setLogLevel(PlayerModuleUtils.getPlayerLogLevel().getCode());
            // startOnPrepared comes from prepare's autoStart; restore and switchPlaybackAddress
            // always pass 1.
            mMediaPlayer.setOption(4, "start-on-prepared", startOnPrepared);
            mMediaPlayer.setOption(4, "max-cached-duration", 3000L);
            mMediaPlayer.setOption(4, "mediacodec", 0L);
            mMediaPlayer.setOption(1, "max-fps", fps);
            mMediaPlayer.setOption(1, "http-detect-range-support", 0L);
            mMediaPlayer.setOption(2, "skip_loop_filter", 48L);
            mMediaPlayer.setOption(4, "framedrop", 1L);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOption(1, "max-buffer-size", 1048576L);
            mMediaPlayer.setOption(4, "packet-buffering", 0L);
            mMediaPlayer.setOption(4, "min-frames", 50000L);
            mMediaPlayer.setOption(1, "fpsprobesize", 1L);
            //域名缓存时间 3小时
            mMediaPlayer.setOption(1, "dns_cache_timeout", 3 * 60 * 60 * 1000L);
            mMediaPlayer.setOption(1, "fpsprobesize", 1L);
            mMediaPlayer.setOption(1, "dns_cache_timeout", 3 * 60 * 60 * 1000L);
            // A null view is stored as is, so no helper is created and onSink is never reached for
            // this player.
            mVideoView = videoView;
            FinLog.e(TAG, "onSetSurface -- " + mVideoView);
            if (mVideoView != null) {
                onSetSurface();
            }

            mPath = path;
            // The CDN listener is looked up again on every prepare, so SEI follows whichever room
            // is current.
            initInputStreamEventListener();
            mMediaPlayer.setOption(1, "rong-livereconnect-delay", 300L);
            // The data source is the path with the "ijklivehook:" prefix prepended.
            mMediaPlayer.setDataSource("ijklivehook:" + mPath);
            // A fresh listener is built per player, and teardown later detaches it. Sizes with a
            // zero or negative dimension are ignored entirely and not passed to the superclass.
            mPlayerEventListener = new PlayerEventListener(this) {
                @Override
                public void onTimedSei(IMediaPlayer mp, RCTimedSei sei) {
                    super.onTimedSei(mp, sei);
                    if (mCDNInputStreamEventListener != null && sei != null) {
                        mCDNInputStreamEventListener.onReceiveSEI(sei.getMsgSei());
                    }
                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    if (width > 0 && height > 0) {
                        super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                        RCRTCSurfaceTextureHelper helper = textureHelper;
                        if (helper != null) {
                            try {
                                helper.setTextureSize(width, height);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "setTextureSizeException:" + e.getMessage());
                            }
                        }
                    }
                }
            };
            mMediaPlayer.setOnErrorListener(mPlayerEventListener);
            mMediaPlayer.setOnPreparedListener(mPlayerEventListener);
            mMediaPlayer.setOnInfoListener(mPlayerEventListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerEventListener);
            mMediaPlayer.setOnTimedSeiListener(mPlayerEventListener);
            // The caller's onCompletion runs once setup and prepareAsync return without throwing;
            // it is not tied to the player's prepared callback.
            mMediaPlayer.prepareAsync();
            ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time", "prepareAsync()", System.currentTimeMillis());
            if (listener != null) listener.onCompletion();
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player module init error : " + e);
            if (listener != null) listener.onError();
        }
    }

    /**
     * The helper is disposed but its reference is kept; mVideoView is released but stays assigned
     * for restore.
     */
    private void releaseVideoView() {
        if (textureHelper != null) {
            textureHelper.stopListening();
            textureHelper.dispose();
        }
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    /**
     * Listeners are detached before stop, reset and release, so those calls run with no callbacks
     * set.
     */
    private void release_internal() {
        releaseVideoView();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.setOnTimedSeiListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                RCMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These resets run even when no player existed or teardown threw.
        PlayerModuleUtils.setPlayerLogLevel(PlayerModuleUtils.PlayerLogLevel.LOG_ERROR);
        mMediaPlayer = null;
        PlayerModuleUtils.init(null);

        mPlayerEventListener = null;
    }

    /**
     * Same teardown as release_internal except that the view is not released and the log level is
     * not reset.
     */
    private void switchPlaybackAddress_internal(String path, int fps) {
        if (textureHelper != null) {
            textureHelper.stopListening();
            textureHelper.dispose();
        }
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                RCMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer = null;
        PlayerModuleUtils.init(null);

        mPlayerEventListener = null;
    }

}
