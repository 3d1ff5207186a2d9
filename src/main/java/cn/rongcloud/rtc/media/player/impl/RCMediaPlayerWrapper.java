/*
 * Gives the media player its own HandlerThread. Each public call is logged through
 * PlayerReportUtil and then runs on that thread: calls that return a value wait for their result,
 * while listener registration is posted without waiting, and video view work goes to the main
 * thread. The RCMediaPlayerImpl is created on the player thread by createRunTimeEnv, which the
 * constructor and open both call. Listeners, the view and a pending volume are cached in fields
 * and replayed onto each new implementation, so they survive destroy. destroy tears down the
 * implementation and the thread and clears the handler, after which most calls return early until
 * open builds a fresh environment.
 */
package cn.rongcloud.rtc.media.player.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerAudioFrameListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerVideoFrameListener;
import cn.rongcloud.rtc.media.player.utils.PlayerReportUtil;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * 线程调度包装类, 使用业务层 handler 线程进行分发调用
 */
public final class RCMediaPlayerWrapper implements IRCRTCMediaPlayer {
    /**
     * Created only inside the task posted by createRunTimeEnv and set to null by destroy; view
     * calls reach it on the main thread, the rest on the player thread.
     */
    private IRCRTCMediaPlayer mMediaPlayer;
    private HandlerThread mHandlerThread;
    private RCRTCMediaPlayerAudioFrameListener mAudioFrameListener;
    private RCRTCBaseView mBaseView;
    private RCRTCMediaPlayerEventListener mEventListener;
    /**
     * Volatile because caller threads read it for the availability check while destroy clears it
     * on the player thread; null means no environment exists.
     */
    private volatile Handler mHandler;
    /**
     * -1 means no volume is pending. setVolume stores a clamped 0 to 100 value here only when the
     * handler exists but the implementation does not yet, and destroy resets it.
     */
    private int mVolume = -1;
    /**
     * Random per instance; it names the player thread, tags every report and is passed to the
     * implementation.
     */
    private final String mPlayerId = UUID.randomUUID().toString();
    private RCRTCMediaPlayerVideoFrameListener mVideoFrameListener;

    public RCMediaPlayerWrapper() {
        PlayerReportUtil.appTask("MediaPlayerCreate", "id", mPlayerId);
        // The thread is built at once, so calls made right after construction find a handler even
        // though the implementation may not exist yet.
        createRunTimeEnv();
    }


    /**
     * Returns true, after logging an error under the given status, when no player thread exists,
     * which is the state after destroy and before the next open.
     */
    private boolean checkHandlerNotAvailable(String status) {
        if (mHandler == null) {
            PlayerReportUtil.appError(status, "id|desc", new Object[]{mPlayerId, "handler is empty"});
            return true;
        }
        return false;
    }

    /**
     * The implementation can be missing even with a handler, between createRunTimeEnv posting its
     * creation task and that task running.
     */
    private boolean checkRCMediaPlayerImplNotAvailable(String status) {
        if (mMediaPlayer == null) {
            PlayerReportUtil.appError(status, "id|desc", new Object[]{mPlayerId, "RCMediaPlayerImplNotAvailable is empty"});
            return true;
        }
        return false;
    }

    private void createRunTimeEnv() {
        // Repeated open calls reuse the running thread; after destroy mHandler is null, so the
        // next open builds a new one.
        if (mHandler != null) {
            return;
        }
        mHandlerThread = new HandlerThread("MPT_" + mPlayerId);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // Creation is posted rather than done inline, so the implementation is built on the player
        // thread and the caller returns before it exists.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    return;
                }
                mMediaPlayer = new RCMediaPlayerImpl(mPlayerId);
                // Replays the state cached by the register and set methods, so a player rebuilt
                // after destroy picks up the same listeners, the pending volume and the view.
                if (mAudioFrameListener != null) {
                    mMediaPlayer.registerAudioFrameListener(mAudioFrameListener);
                }
                if(mVideoFrameListener!=null){
                    mMediaPlayer.registerVideoFrameListener(mVideoFrameListener);
                }
                if (mEventListener != null) {
                    mMediaPlayer.registerEventListener(mEventListener);
                }
                if(mVolume!=-1){
                    mMediaPlayer.setVolume(mVolume);
                }
                if (mBaseView != null) {
                    // The view is handed over on the main thread, as in setVideoView; destroy may
                    // clear the implementation before this runs, hence the check.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (checkRCMediaPlayerImplNotAvailable("MediaPlayerSetVideoView")) {
                                return;
                            }
                            mMediaPlayer.setVideoView(mBaseView);
                        }
                    });
                }
            }
        });
    }


    /**
     * Teardown is queued on the player thread, so work posted before it still runs first. destroy
     * returns once it has run.
     */
    @Override
    public void destroy() {
        // Logged even when already destroyed; a second destroy then returns at the handler check
        // below.
        PlayerReportUtil.appTask("MediaPlayerDestroy", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerDestroy")) {
            return;
        }
        ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Void>() {
            @Override
            public Void call() {
                // Null when the creation task has not produced an implementation.
                if (mMediaPlayer != null) {
                    mMediaPlayer.destroy();
                }
                // 清除状态备份
                mVolume=-1;
                // Quitting the looper ends the thread once this call returns. After the fields
                // are cleared, calls report DESTROYED until open rebuilds the environment.
                // Listeners and the view are kept and are replayed then.
                if (mHandler.getLooper() != null) {
                    mHandler.getLooper().quitSafely();
                }
                if (mHandlerThread.getLooper() != null) {
                    mHandlerThread.getLooper().quitSafely();
                }
                mHandler = null;
                mHandlerThread = null;
                mMediaPlayer = null;
                return null;
            }
        });
    }

    @Override
    public ArrayList<RCRTCMediaInfo> getStreamInfo() {
        PlayerReportUtil.appTask("MediaPlayerGetMediaInfo", "id", mPlayerId);
        // After destroy an empty list is returned rather than null.
        if (checkHandlerNotAvailable("MediaPlayerGetMediaInfo")) {
            return new ArrayList<>();
        }
        // The caller waits for the list, which comes from the implementation on the player thread.
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<ArrayList<RCRTCMediaInfo>>() {
            @Override
            public ArrayList<RCRTCMediaInfo> call() {
                return mMediaPlayer.getStreamInfo();
            }
        });
    }


    @Override
    public RCRTCBaseView getVideoView() {
        // This hops to the main thread, not the player thread, because setVideoView and the replay
        // hand the view to the implementation there.
        Looper mainLooper = Looper.getMainLooper();
        Handler handler;
        PlayerReportUtil.appTask("MediaPlayerGetVideoView", "id", mPlayerId);
        // On the main thread a no-argument Handler binds to the current looper, which is the main
        // one, so both branches yield a main-thread handler.
        if (mainLooper.getThread() == Thread.currentThread()) {
            handler = new Handler();
        } else {
            handler = new Handler(mainLooper);
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(handler, new Callable<RCRTCBaseView>() {
            @Override
            public RCRTCBaseView call() {
                // Without an implementation, as after destroy, the cached view is returned, so a
                // view set while destroyed is still reported.
                if(checkRCMediaPlayerImplNotAvailable("MediaPlayerGetVideoView")){
                    return mBaseView;
                }
                return mMediaPlayer.getVideoView();
            }
        });
    }

    @Override
    public int getVolume() {
        PlayerReportUtil.appTask("MediaPlayerGetVolume", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerGetVolume")) {
            // Both a missing thread and a missing implementation read as volume 0.
            return 0;
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerGetVolume")) {
                    return 0;
                }

                return mMediaPlayer.getVolume();
            }
        });
    }

    @Override
    public int open(final String url) {
        PlayerReportUtil.appTask("MediaPlayerOpen", "url|id", url, mPlayerId);
        // The environment is built before the URL check, so after destroy even an open with an
        // empty or null URL restarts the thread and creates a new implementation before returning
        // the URL_CANNOT_EMPTY code.
        createRunTimeEnv();
        if (TextUtils.isEmpty(url)) {
            PlayerReportUtil.appError("MediaPlayerOpen", "id|code", new Object[]{mPlayerId, RCRTCMediaPlayerError.URL_CANNOT_EMPTY.getValue()});
            return RCRTCMediaPlayerError.URL_CANNOT_EMPTY.getValue();
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() {
                return mMediaPlayer.open(url);
            }
        });
    }

    @Override
    public int pause() {
        PlayerReportUtil.appTask("MediaPlayerPause", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerPause")) {
            // After destroy this returns the DESTROYED code without touching the player thread;
            // play and setVolume do the same.
            return RCRTCMediaPlayerError.DESTROYED.getValue();
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() {
                return mMediaPlayer.pause();
            }
        });
    }

    @Override
    public int play() {
        PlayerReportUtil.appTask("MediaPlayerPlay", "id", mPlayerId);
        if (checkHandlerNotAvailable("MediaPlayerPlay")) {
            return RCRTCMediaPlayerError.DESTROYED.getValue();
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() {
                return mMediaPlayer.play();
            }
        });
    }

    @Override
    public void registerAudioFrameListener(final RCRTCMediaPlayerAudioFrameListener listener) {
        PlayerReportUtil.appTask("MediaPlayerRegisterAudioFrameListener", "id|listener", mPlayerId, listener == null ? "" : String.valueOf(listener.hashCode()));
        // Cached before the handler check, so a listener registered while destroyed is still
        // replayed by the next open.
        mAudioFrameListener = listener;
        if (checkHandlerNotAvailable("MediaPlayerRegisterAudioFrameListener")) {
            return;
        }
        // Posted without waiting, so this returns before the implementation sees the listener; if
        // none exists when the task runs, the cached field is replayed on creation.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerRegisterAudioFrameListener")) {
                    return;
                }

                mMediaPlayer.registerAudioFrameListener(listener);
            }
        });

    }

    @Override
    public void registerEventListener(final RCRTCMediaPlayerEventListener listener) {
        PlayerReportUtil.appTask("MediaPlayerRegisterEventListener", "id|listener", mPlayerId, listener == null ? "null" : String.valueOf(listener.hashCode()));
        // Cached first for the same replay as the audio listener.
        mEventListener = listener;
        if (checkHandlerNotAvailable("MediaPlayerRegisterEventListener")) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerRegisterEventListener")) {
                    return;
                }
                mMediaPlayer.registerEventListener(listener);
            }
        });
    }

    @Override
    public void registerVideoFrameListener(final RCRTCMediaPlayerVideoFrameListener listener) {
        PlayerReportUtil.appTask("MediaPlayerRegisterVideoFrameListener", "id|listener", mPlayerId, listener == null ? "null" : String.valueOf(listener.hashCode()));
        // Cached first for the same replay as the audio listener.
        mVideoFrameListener = listener;
        if (checkHandlerNotAvailable("MediaPlayerRegisterVideoFrameListener")) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerRegisterVideoFrameListener")) {
                    return;
                }
                mMediaPlayer.registerVideoFrameListener(listener);
            }
        });
    }

    @Override
    public void setRenderMode(RendererCommon.ScalingType scalingType) {
        // Applied on the caller's thread to the cached view only; with no view set nothing
        // happens, and the mode is not stored for a later view.
        if(mBaseView!=null){
            mBaseView.setScalingType(scalingType);
        }
    }

    @Override
    public void setVideoView(final RCRTCBaseView baseView) {
        Handler handler;
        PlayerReportUtil.appTask("MediaPlayerSetVideoView", "id|videoView", mPlayerId, baseView == null ? "null" : String.valueOf(baseView.hashCode()));
        // Cached first, so with no thread the view is handed over by the creation task once open
        // rebuilds the environment.
        mBaseView = baseView;
        if (checkHandlerNotAvailable("MediaPlayerSetVideoView")) {
            return;
        }
        // Same main-thread handler choice as getVideoView; the handoff is posted, so it runs after
        // this method returns even on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            handler = new Handler();
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task because destroy can clear the implementation between the
                // post and the run.
                if (mMediaPlayer == null) {
                    PlayerReportUtil.appError("MediaPlayerSetVideoView", "id|desc", new Object[]{mPlayerId, "RCMediaPlayerImpl is empty"});
                    return;
                }
                mMediaPlayer.setVideoView(baseView);
            }
        });
    }

    @Override
    public int setVolume(final int value) {
        PlayerReportUtil.appTask("MediaPlayerSetVolume", "id|volume", mPlayerId, value);
        // When destroyed the value is neither applied nor cached, unlike the
        // missing-implementation case below.
        if (checkHandlerNotAvailable("MediaPlayerSetVolume")) {
            return RCRTCMediaPlayerError.DESTROYED.getValue();
        }
        final int finalVolume;
        // Clamps into 0 to 100: -5 becomes 0, 150 becomes 100 and 40 stays 40.
        if (value < 0) {
            finalVolume = 0;
        } else {
            finalVolume = value > 100 ? 100 : value;
        }
        return ThreadUtils.invokeAtFrontUninterruptibly(mHandler, new Callable<Integer>() {
            @Override
            public Integer call() {
                int res;
                // With a thread but no implementation yet, the clamped value is cached and
                // DESTROYED returned; the creation task in createRunTimeEnv applies it if that
                // task has not run yet.
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerSetVolume")) {
                    res = RCRTCMediaPlayerError.DESTROYED.getValue();
                    mVolume = finalVolume;
                } else {
                    res = mMediaPlayer.setVolume(finalVolume);
                }
                return res;
            }
        });
    }

    @Override
    public void unRegisterAudioFrameListener() {
        PlayerReportUtil.appStatus("MediaPlayerUnRegisterAudioFrameListener", "id", mPlayerId);
        // With no thread the cache is cleared at once, so the next open does not replay this
        // listener.
        if (checkHandlerNotAvailable("MediaPlayerUnRegisterAudioFrameListener")) {
            mAudioFrameListener = null;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerUnRegisterAudioFrameListener")) {
                    return;
                }
                // While a player thread exists, the cached listener is cleared only after the
                // implementation unregisters. If none exists, the cache stays and is replayed
                // later.
                mMediaPlayer.unRegisterAudioFrameListener();
                mAudioFrameListener = null;
            }
        });
    }

    @Override
    public void unRegisterEventListener() {
        PlayerReportUtil.appStatus("MediaPlayerUnRegisterEventListener", "id", mPlayerId);
        // Follows the audio listener's order: cleared at once with no thread, otherwise only after
        // the implementation unregisters.
        if (checkHandlerNotAvailable("MediaPlayerUnRegisterEventListener")) {
            mEventListener = null;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerUnRegisterEventListener")) {
                    return;
                }
                mMediaPlayer.unRegisterEventListener();
                mEventListener = null;
            }
        });
    }

    @Override
    public void unRegisterVideoFrameListener() {
        PlayerReportUtil.appStatus("MediaPlayerUnRegisterVideoFrameListener", "id", mPlayerId);
        // Same order again for the video frame listener.
        if (checkHandlerNotAvailable("MediaPlayerUnRegisterVideoFrameListener")) {
            mVideoFrameListener = null;
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkRCMediaPlayerImplNotAvailable("MediaPlayerUnRegisterVideoFrameListener")) {
                    return;
                }
                mMediaPlayer.unRegisterVideoFrameListener();
                mVideoFrameListener = null;
            }
        });
    }
}
