/*
 * Wraps a native media player for one player id and turns its callbacks into state events, audio
 * and video frames, and report entries. The constructor, or open after destroy, builds the native
 * player, a callback HandlerThread and a state HandlerThread. open then sets a data source,
 * attaches a PlayerNativeListener that posts state messages to the state handler, hooks a PCM
 * callback and starts async preparation. Messages on the state thread update mCurrentState and
 * reach the event listener wrapper, which is built on the callback handler. Decoded video is drawn
 * into the texture helper's SurfaceTexture and each frame is handed to the view and the video
 * frame listener.
 */
package cn.rongcloud.rtc.media.player.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.MediaInfo;
import cn.rongcloud.rtc.media.player.RCMediaMeta;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerAudioFrame;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerStreamType;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerVideoFrame;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;
import cn.rongcloud.rtc.media.player.impl.callback.MediaPlayerEventListenerWrapper;
import cn.rongcloud.rtc.media.player.impl.callback.PlayerNativeListener;
import cn.rongcloud.rtc.media.player.utils.MediaPlayerUtils;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

import java.util.ArrayList;

/**
 * Public methods run on the caller's thread, while state messages run on the state thread and
 * frames arrive on the texture and PCM callback threads, so fields such as the listeners are read
 * across threads without locks.
 */
public class RCMediaPlayerImpl implements IRCRTCMediaPlayer {
    /**
     * The public volume scale runs from 0 to 100 and is divided by this to get the 0.0 to 1.0 gain
     * the native player takes.
     */
    private static final int MAX_VOLUME = 100;
    private final String mPlayerId;
    /**
     * Message codes read by the state handler: a state change carries the state in arg1, an error
     * carries the error in arg1, and a state-with-error carries the state in arg1 and the error in
     * arg2.
     */
    public static final int PLAYER_STATE_CHANGED_NOTIFY = 1;
    public static final int PLAYER_ERROR_NOTIFY = 2;
    public static final int PLAYER_STATE_ERROR_NOTIFY = 3;
    private RCMediaPlayer mMediaPlayer = null;
    private RCRTCSurfaceTextureHelper mTextureHelper;
    private Handler mMediaPlayerCallbackHandler = null;
    private MediaPlayerEventListenerWrapper mMediaPlayerEventListenerWrapper = null;
    private RCRTCBaseView mBaseView = null;
    private RCRTCMediaPlayerInputStream mPlayerInputStream;
    private RCRTCMediaPlayerAudioFrameListener mAudioFrameListener;
    private RCRTCMediaPlayerVideoFrameListener mVideoFrameListener;
    /**
     * -1 marks a volume never set, so open applies full volume once and later opens keep whatever
     * setVolume stored.
     */
    private int mVolume = -1;
    /**
     * One list instance is returned by every getStreamInfo call and is cleared and refilled in
     * place, so callers holding it see later results.
     */
    private final ArrayList<RCRTCMediaInfo> mMediaInfoArrayList = new ArrayList<>(2);
    /**
     * Volatile because the state thread writes it while open and play read it on the caller's
     * thread.
     */
    private volatile RCRTCMediaPlayerState mCurrentState = RCRTCMediaPlayerState.IDE;
    private PlayerNativeListener mPlayerNativeListener;
    private Handler mMediaPlayerStateHandler = null;

    /**
     * The native player and both handler threads exist as soon as the object is built, so
     * setVolume and setVideoView can be called before open.
     */
    public RCMediaPlayerImpl(String playerId) {
        this.mPlayerId = playerId;
        checkPlayerNotAvailable();

    }

    /**
     * Does nothing while a native player exists, so it only rebuilds after destroy has nulled
     * mMediaPlayer. The callback thread starts before the player exists and the state thread after
     * its options are set. The state is reset to IDE so open will be accepted.
     */
    private void checkPlayerNotAvailable() {
        if (mMediaPlayer != null) {
            return;
        }
        initCallBackHandlerThread();
        RCMediaPlayer.loadLibrariesOnce(null);
        RCMediaPlayer.native_profileBegin("lib_RongRTC_player.so");
        mMediaPlayer = new RCMediaPlayer();
        RCMediaPlayer.native_setLogLevel(Log.DEBUG);
        setOption(mMediaPlayer);
        initPlayerStateHandlerThread();
        mCurrentState = RCRTCMediaPlayerState.IDE;
        PlayerReportUtil.appRes("MediaPlayerCreate", "id", mPlayerId);
    }

    /**
     * Built at most once per player. It runs from open or setVideoView, whichever comes first, and
     * the sink below runs on the helper's texture thread once for each frame the player draws.
     */
    private void createSurfaceTextureHelper() {
        if (mTextureHelper != null) {
            return;
        }
        mTextureHelper = RCRTCSurfaceTextureHelper
                .create("TextureThread_" + mPlayerId, RTCEngineImpl.getInstance().getEglBaseContext());
        mTextureHelper.startListening(new RCRTCSurfaceTextureHelper.Sink() {
            @Override
            public void onTexture(
                    int width,
                    int height,
                    int textureId,
                    float[] transformMatrix,
                    int rotation,
                    long timestamp) {
                // The buffer borrows the helper's handler and YUV converter and is given no
                // release callback.
                TextureBufferImpl textureBuffer = new TextureBufferImpl(
                        width,
                        height,
                        VideoFrame.TextureBuffer.Type.OES,
                        textureId,
                        RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix),
                        mTextureHelper.getHandler(),
                        mTextureHelper.getYuvConverter(),
                        null);
                VideoFrame videoFrame = new VideoFrame(textureBuffer, rotation, timestamp);
                RCRTCMediaPlayerVideoFrame mediaPlayerVideoFrame = new RCRTCMediaPlayerVideoFrame(textureId,
                        width,
                        height,
                        rotation,
                        timestamp,
                        transformMatrix);
                // The view and the listener receive two wrappers of the same OES texture. The view
                // gets a VideoFrame and the listener gets the raw texture id, size, rotation and
                // matrix.
                if (mBaseView != null) {
                    mBaseView.onFrame(videoFrame);
                }
                if (mVideoFrameListener != null) {
                    mVideoFrameListener.onFrame(mediaPlayerVideoFrame);
                }

            }
        });


    }

    /**
     * Its handler is given to each MediaPlayerEventListenerWrapper, and the thread runs until
     * destroy quits its looper.
     */
    private void initCallBackHandlerThread() {
        HandlerThread callBackHandlerThread = new HandlerThread("MediaPlayerCallbackThread_" + mPlayerId);
        callBackHandlerThread.start();
        mMediaPlayerCallbackHandler = new Handler(callBackHandlerThread.getLooper());
    }

    private void initPlayerStateHandlerThread() {
        HandlerThread stateHandlerThread = new HandlerThread("PlayerStateChangedThread_" + mPlayerId);
        stateHandlerThread.start();
        // Returning false lets the Handler's own handleMessage run as well, and on a plain Handler
        // that does nothing. Messages with an unknown what are ignored.
        mMediaPlayerStateHandler = new Handler(stateHandlerThread.getLooper(),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {

                        switch (msg.what) {
                            case PLAYER_STATE_CHANGED_NOTIFY:
                                onPlayerStateChanged(RCRTCMediaPlayerState.getState(msg.arg1),
                                        RCRTCMediaPlayerError.NONE);
                                break;
                            case PLAYER_ERROR_NOTIFY:
                                // A bare error keeps the last recorded state and only attaches the
                                // error code.
                                onPlayerStateChanged(mCurrentState,
                                        RCRTCMediaPlayerError.getMediaPlayerError(msg.arg1));
                                break;
                            case PLAYER_STATE_ERROR_NOTIFY:
                                onPlayerStateChanged(RCRTCMediaPlayerState.getState(msg.arg1),
                                        RCRTCMediaPlayerError.getMediaPlayerError(msg.arg2));
                                break;
                        }
                        return false;
                    }
                });

    }

    /**
     * The state is recorded even when no wrapper is registered. In that case the event is only
     * reported as a library error, so states reached before registerEventListener are never
     * delivered to a listener.
     */
    private void onPlayerStateChanged(RCRTCMediaPlayerState state, RCRTCMediaPlayerError errorCode) {
        mCurrentState = state;
        if (mMediaPlayerEventListenerWrapper == null) {
            PlayerReportUtil.libError("MediaPlayerRegisterEventListener", "state|error|desc",
                    new Object[]{
                            state.name(), errorCode.name(), "onPlayerStateChanged"
                            + ".MediaPlayerEventListenerWrapper is empty"
                    });
            return;
        }
        mMediaPlayerEventListenerWrapper.onPlayerStateChanged(this, state, errorCode);
    }

    /**
     * Applied once to each new native player, before any data source is set. setLooping(true)
     * makes playback restart at the end. dns_cache_timeout works out to 3*60*60*1000 = 10,800,000
     * and max-buffer-size to 1024*1024 = 1,048,576.
     */
    private void setOption(RCMediaPlayer mediaPlayer) {
        mediaPlayer.setOption(4, "max-cached-duration", 3000);
        mediaPlayer.setOption(4, "start-on-prepared", 0);

        mediaPlayer.setOption(4, "mediacodec", 0);

        mediaPlayer.setOption(1, "max-fps", 15);
        mediaPlayer.setOption(1, "http-detect-range-support", 0);
        mediaPlayer.setOption(2, "skip_loop_filter", 48);

        mediaPlayer.setOption(
                4, "framedrop", 1);

        mediaPlayer.setLooping(true);
        mediaPlayer.setOption(1, "max-buffer-size", 1024 * 1024);
        mediaPlayer.setOption(4, "packet-buffering", 0);
        mediaPlayer.setOption(4, "min-frames", 50000);
        mediaPlayer.setOption(1, "fpsprobesize", 1);
        mediaPlayer.setOption(1, "dns_cache_timeout", 3 * 60 * 60 * 1000);
        mediaPlayer.setOption(1, "rong-livereconnect-delay", 300);
        mediaPlayer.setOption(4, "pcm-callback-mode", 1);

        mediaPlayer.setOption(4, "enable-audio-filter-sink-channels", 1);
        mediaPlayer.setOption(4, "audio-filter-sink-channels", 1);
        mediaPlayer.setOption(4, "enable-audio-filter-sink-freq", 1);
        mediaPlayer.setOption(4, "audio-filter-sink-freq", 8000);

    }

    /**
     * quitSafely stops the state looper after it has handled the messages already due. Nulling the
     * handler lets a later registerEventListener start a fresh thread.
     */
    private void unRegisterEventListenerInternal() {
        if (mMediaPlayerStateHandler != null && mMediaPlayerStateHandler.getLooper() != null) {
            mMediaPlayerStateHandler.getLooper().quitSafely();
        }
        mMediaPlayerStateHandler = null;
        if (mMediaPlayerEventListenerWrapper == null) {
            return;
        }
        mMediaPlayerEventListenerWrapper.release();
        mMediaPlayerEventListenerWrapper = null;
    }

    @Override
    public void destroy() {

        // Listeners are detached first so the native player stops calling back during teardown.
        // stop can throw IllegalStateException when nothing was started, and catching it lets
        // reset and release still run.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        RCMediaPlayer.native_profileEnd();
        // The shared stream-info list is emptied, so a list a caller kept from getStreamInfo
        // becomes empty too.
        mMediaInfoArrayList.clear();

        mPlayerInputStream = null;
        if (mTextureHelper != null) {
            mTextureHelper.dispose();
            mTextureHelper = null;
        }

        RCMediaPlayer.native_profileEnd();
        // Called directly instead of through the state handler, so mCurrentState is back to IDE
        // before this method returns and a following open is accepted.
        onPlayerStateChanged(RCRTCMediaPlayerState.IDE, RCRTCMediaPlayerError.NONE);
        mPlayerNativeListener = null;
        // Both loopers quit only after the final IDE event has been handed to the wrapper.
        if (mMediaPlayerStateHandler != null && mMediaPlayerStateHandler.getLooper() != null) {
            mMediaPlayerStateHandler.getLooper().quitSafely();
        }
        if (mMediaPlayerCallbackHandler != null && mMediaPlayerCallbackHandler.getLooper() != null) {
            mMediaPlayerCallbackHandler.getLooper().quitSafely();
        }
        PlayerReportUtil.appRes("MediaPlayerDestroy", "id", mPlayerId);
    }

    @Override
    public ArrayList<RCRTCMediaInfo> getStreamInfo() {
        MediaInfo info = mMediaPlayer.getMediaInfo();
        // With no metadata the previous contents of the list are returned unchanged, together with
        // an error report.
        if (info.mMeta == null || info.mMeta.mStreams.size() == 0) {
            PlayerReportUtil.appError("MediaPlayerGetMediaInfo", "id|desc",
                    new Object[]{
                            mPlayerId, "meta is empty"
                    });
            return mMediaInfoArrayList;
        }
        if (mMediaInfoArrayList != null) {
            mMediaInfoArrayList.clear();
        }

        // Null entries and streams whose type is neither video nor audio are skipped with a
        // report, so the list can hold fewer items than mStreams.
        for (RCMediaMeta.IjkStreamMeta meta : info.mMeta.mStreams) {
            if (meta == null) {
                PlayerReportUtil.appError("MediaPlayerGetMediaInfo", "id|desc",
                        new Object[]{
                                mPlayerId, "data is empty"
                        });
                continue;
            }
            RCRTCMediaInfoImpl mediaInfoimpl = new RCRTCMediaInfoImpl();

            if (meta.mType.equalsIgnoreCase("video")) {
                int fps;
                // Integer division truncates the rate, so 30000/1001 gives 29. A zero numerator or
                // denominator yields 0, and the denominator check avoids division by zero.
                if (meta.mFpsDen != 0 && meta.mFpsNum != 0) {
                    fps = meta.mFpsNum / meta.mFpsDen;
                } else {
                    fps = 0;
                }

                mediaInfoimpl.setStreamType(RCRTCMediaPlayerStreamType.VIDEO);
                mediaInfoimpl.setVideoFrameRate(fps);
                // Bit rates come from the player as a whole rather than from the stream entry, so
                // each video or audio entry shows the player's current value.
                mediaInfoimpl.setVideoBitRate(mMediaPlayer.getVideoBitRate());
                mediaInfoimpl.setVideoWidth(meta.mWidth);
                mediaInfoimpl.setVideoHeight(meta.mHeight);
            } else {
                if (!meta.mType.equalsIgnoreCase("audio")) {
                    PlayerReportUtil.appError("MediaPlayerGetMediaInfo", "id|desc",
                            new Object[]{
                                    mPlayerId, "unknown type"
                            });
                    continue;
                }

                // Layout values 4 and 3 map to mono and stereo channel counts
                int channelLayout = (int) meta.mChannelLayout;
                // Any other layout value is passed through as its raw int.
                if (meta.mChannelLayout == 4) {
                    channelLayout = 1;
                } else if (meta.mChannelLayout == 3) {
                    channelLayout = 2;
                }

                mediaInfoimpl.setStreamType(RCRTCMediaPlayerStreamType.AUDIO);
                mediaInfoimpl.setAudioBitRate(mMediaPlayer.getAudioBitRate());
                mediaInfoimpl.setAudioChannels(channelLayout);
                mediaInfoimpl.setAudioSampleRate(meta.mSampleRate);
            }

            this.mMediaInfoArrayList.add(mediaInfoimpl);
        }
        PlayerReportUtil.appRes("MediaPlayerGetMediaInfo", "id|size",
                mPlayerId, mMediaInfoArrayList.size());
        return mMediaInfoArrayList;
    }


    @Override
    public RCRTCBaseView getVideoView() {
        // The view's hashCode is logged instead of the view, and "null" when none is set.
        PlayerReportUtil.appRes("MediaPlayerGetVideoView", "id|videoView",
                mPlayerId, mBaseView == null ? "null" : String.valueOf(mBaseView.hashCode()));
        return mBaseView;
    }

    @Override
    public int getVolume() {
        PlayerReportUtil.appRes("MediaPlayerGetVolume", "id|volume",
                mPlayerId, mVolume);
        return mVolume;
    }

    @Override
    public int open(String url) {
        checkPlayerNotAvailable();
        if (mCurrentState != RCRTCMediaPlayerState.IDE) {
            return RCRTCMediaPlayerError.ONLY_PLAYER_IDLE_CALLS_OPEN_METHOD.getValue();
        }
        MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.OPENING);
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Only URLs ending in ".flv" get the hook prefix, so "a.flv" becomes
            // "ijklivehook:a.flv" while other URLs are passed to the player unchanged.
            if (url.endsWith(".flv")) {
                stringBuilder.append("ijklivehook:");
            }
            stringBuilder.append(url);
            url = stringBuilder.toString();
            mMediaPlayer.setDataSource(url);
            createSurfaceTextureHelper();
            // Only positive sizes are forwarded to the base listener and to the texture helper, so
            // the SurfaceTexture buffer always matches the real video size.
            mPlayerNativeListener = new PlayerNativeListener(this, mMediaPlayerStateHandler) {
                @Override
                public void onVideoSizeChanged(
                        IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
                    if (width > 0 && height > 0) {
                        super.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
                        if (mTextureHelper != null) {
                            mTextureHelper.setTextureSize(width, height);
                        }
                    }
                }
            };
            // The wrapper is null if no event listener is registered yet. registerEventListener
            // later pushes its wrapper into this native listener.
            mPlayerNativeListener.setMediaPlayerEventListenerWrapper(mMediaPlayerEventListenerWrapper);
            mMediaPlayer.setOnErrorListener(mPlayerNativeListener);
            mMediaPlayer.setOnPreparedListener(mPlayerNativeListener);
            mMediaPlayer.setOnInfoListener(mPlayerNativeListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerNativeListener);
            mMediaPlayer.setOnTimedSeiListener(mPlayerNativeListener);
            mMediaPlayer.setOnPcmCallbackListener(
                    new IMediaPlayer.OnPcmCallbackListener() {
                        @Override
                        public int onPcmCallback(IMediaPlayer mp,
                                                 byte[] pcmData,
                                                 int dataSize,
                                                 int sampleRate,
                                                 int numChannels,
                                                 int bitsPerSample,
                                                 int layout,
                                                 int pts) {
                            // Frames are built only while a listener is set. bitsPerSample / 8
                            // gives bytes per sample, so 16-bit PCM gives 2.
                            if (mAudioFrameListener != null) {
                                RCRTCMediaPlayerAudioFrame audioFrame
                                        = new RCRTCMediaPlayerAudioFrame(pcmData,
                                        numChannels,
                                        sampleRate,
                                        bitsPerSample / 8);
                                mAudioFrameListener.onFrame(audioFrame);
                            }
                            return 0;
                        }
                    });
            // The first open on this object defaults to volume 100, a gain of 1.0, while a volume
            // set earlier is kept.
            if (mVolume == -1) {
                setVolume(MAX_VOLUME);
            }
            // Preparation runs asynchronously and results arrive through the native listener.
            // Playback itself waits for play.
            mMediaPlayer.prepareAsync();
            PlayerReportUtil.appRes("MediaPlayerOpen", "url|id",
                    url, mPlayerId);
        } catch (Exception e) {
            e.printStackTrace();
            PlayerReportUtil.appError("MediaPlayerOpen", "id|desc",
                    new Object[]{
                            url, e
                    });
            return RCRTCMediaPlayerError.INTERNAL_ERROR.getValue();
        }
        return RCRTCMediaPlayerError.NONE.getValue();
    }

    @Override
    public int pause() {

        try {
            // PAUSE is posted only after the native pause returns. If it throws, no state message
            // is sent and INTERNAL_ERROR is returned.
            mMediaPlayer.pause();
            MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.PAUSE);
            PlayerReportUtil.appRes("MediaPlayerPause", "id",
                    mPlayerId);
            return RCRTCMediaPlayerError.NONE.getValue();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            PlayerReportUtil.appError("MediaPlayerPause", "id|desc",
                    new Object[]{
                            mPlayerId, e
                    });
            return RCRTCMediaPlayerError.INTERNAL_ERROR.getValue();
        }

    }

    @Override
    public int play() {


        try {
            // The native listener is marked prepared before start. play only posts PLAYING itself
            // when resuming from PAUSE, and other transitions are left to the native listener's
            // messages.
            if (mPlayerNativeListener != null) {
                mPlayerNativeListener.setPrepared(true);
            }
            mMediaPlayer.start();
            PlayerReportUtil.appRes("MediaPlayerPlay", "id",
                    mPlayerId);

            if (mCurrentState == RCRTCMediaPlayerState.PAUSE) {
                MediaPlayerUtils.stateChanged(mMediaPlayerStateHandler, RCRTCMediaPlayerState.PLAYING);
            }

            return RCRTCMediaPlayerError.NONE.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerReportUtil.appError("MediaPlayerPlay", "id|desc",
                    new Object[]{
                            mPlayerId, e
                    });
            return RCRTCMediaPlayerError.INTERNAL_ERROR.getValue();
        }
    }

    @Override
    public void registerAudioFrameListener(RCRTCMediaPlayerAudioFrameListener listener) {
        // Read on the native PCM callback thread each time a buffer arrives, so a new listener
        // takes effect from the next buffer.
        mAudioFrameListener = listener;
        PlayerReportUtil.appRes("MediaPlayerRegisterAudioFrameListener", "id|listener",
                mPlayerId, listener == null ? "" : String.valueOf(listener.hashCode()));
    }

    @Override
    public void registerEventListener(RCRTCMediaPlayerEventListener listener) {
        // A null listener acts as unregister: the state thread stops and the wrapper is released.
        if (listener == null) {
            unRegisterEventListenerInternal();
        } else {
            // Unregistering stopped the state thread: a listener registered again starts a new one
            // (after destroy, open does).
            if (mMediaPlayerStateHandler == null && mMediaPlayer != null) {
                initPlayerStateHandlerThread();
            }
            // Each registration builds a new wrapper on the callback handler, which replaces the
            // previous one in this field.
            mMediaPlayerEventListenerWrapper =
                    new MediaPlayerEventListenerWrapper(mMediaPlayerCallbackHandler, mPlayerId);
            mMediaPlayerEventListenerWrapper.setListener(listener);
            // If open has already run, the live native listener is pointed at the new wrapper and
            // at the current state handler, which may be a new one.
            if (mPlayerNativeListener != null) {
                mPlayerNativeListener.setMediaPlayerEventListenerWrapper(mMediaPlayerEventListenerWrapper);
                mPlayerNativeListener.setStateHandler(mMediaPlayerStateHandler);
            }

            PlayerReportUtil.appRes("MediaPlayerRegisterEventListener", "id|listener",
                    mPlayerId, String.valueOf(listener.hashCode()));
        }
    }

    @Override
    public void registerVideoFrameListener(RCRTCMediaPlayerVideoFrameListener listener) {
        mVideoFrameListener = listener;
        PlayerReportUtil.appRes("MediaPlayerRegisterVideoFrameListener", "id|listener",
                mPlayerId, listener == null ? "null" : String.valueOf(listener.hashCode()));
    }

    @Override
    public void setRenderMode(RendererCommon.ScalingType scalingType) {
        if (mBaseView != null) {
            mBaseView.setScalingType(scalingType);
        }
    }

    @Override
    public void setVideoView(RCRTCBaseView baseView) {

        // A null view detaches the player's surface, but the texture helper keeps running and
        // frames still reach a registered video frame listener.
        if (baseView == null) {
            mMediaPlayer.setSurface(null);
            mBaseView = null;
        } else {
            mBaseView = baseView;
            // Each view gets a new input stream and is initialised on the engine's shared EGL
            // context, the same context the texture helper uses.
            mPlayerInputStream = new RCRTCMediaPlayerInputStream();

            mBaseView.init(RTCEngineImpl.getInstance().getEglBaseContext(), mPlayerInputStream);
            createSurfaceTextureHelper();
            // The player draws into the helper's SurfaceTexture, and the sink set up in
            // createSurfaceTextureHelper pushes each frame to mBaseView.
            mMediaPlayer.setSurface(new Surface(mTextureHelper.getSurfaceTexture()));
            PlayerReportUtil.appRes("MediaPlayerSetVideoView", "id|videoView",
                    mPlayerId, String.valueOf(baseView.hashCode()));
        }
    }

    @Override
    public int setVolume(int volume) {
        // Valid values are 0 to 100 inclusive. Anything outside returns PARAMS_ILLEGAL and leaves
        // mVolume unchanged.
        if (volume < 0 || volume > MAX_VOLUME) {
            PlayerReportUtil.appError("MediaPlayerSetVolume", "id|desc",
                    new Object[]{
                            mPlayerId, "the param volume is illegal:" + volume
                    });
            return RCRTCMediaPlayerError.PARAMS_ILLEGAL.getValue();
        }

        mVolume = volume;
        // For example, 50 gives 0.5 for both left and right. The report logs this ratio, not the 0
        // to 100 input.
        float realRate = (float) volume / MAX_VOLUME;
        mMediaPlayer.setVolume(realRate, realRate);
        PlayerReportUtil.appRes("MediaPlayerSetVolume", "id|volume",
                mPlayerId, realRate);
        return RCRTCMediaPlayerError.NONE.getValue();
    }

    @Override
    public void unRegisterAudioFrameListener() {
        // The PCM callback checks this field on each buffer, so frames after this point are
        // dropped while decoding continues.
        mAudioFrameListener = null;
    }

    @Override
    public void unRegisterEventListener() {
        unRegisterEventListenerInternal();
    }

    @Override
    public void unRegisterVideoFrameListener() {
        // The texture sink checks this field on each frame, so only the view, if one is set, keeps
        // receiving frames.
        mVideoFrameListener = null;
    }
}
