/*
 * Wraps a reusable RCMediaPlayer behind the INetPlayer interface and runs all player work on one
 * single-threaded executor, so setup, control calls and callback handling happen one at a time in
 * submission order. play queues the setup of source, options and listeners, then prepares
 * asynchronously. The player's prepared, error, completion and seek callbacks post back onto the
 * same worker before they notify the listener. pause, resume, seek, stop and setVolume return at
 * once, while the position, duration, stopSync and releaseSync calls block the caller on a
 * FutureTask with a timeout.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCMediaMeta;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.plugin.player.INetPlayer;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class ImplNetPlayer implements INetPlayer {

    private static final String TAG = "ImplNetPlayer";
    /**
     * The single worker runs tasks strictly in submission order, which serializes every access to
     * mUrlMediaPlayer made in this class, including SetVolumeTask.
     */
    ExecutorService mPlayerThreadExecutor = Executors.newSingleThreadExecutor();
    Object waitOb = new Object();
    /**
     * Created by play, set back to null by releaseSync, and read only from tasks running on the
     * worker.
     */
    RCMediaPlayer mUrlMediaPlayer;
    /**
     * Timeout in milliseconds for getCurrentPosition and getDuration; when it expires they return
     * -1.
     */
    static final int waitTime = 3000;
    /**
     * Timeout in milliseconds for stopSync and releaseSync; when it expires they log a time-out
     * and return without waiting further.
     */
    static final int stopWaitTime = 6000;

    /**
     * Start point as a fraction of the media, set by seekPosition and read only when a later play
     * builds its options; nothing resets it, so each later play starts at the same point.
     */
    private float position = 0.0f;

    public ImplNetPlayer() {
    }

    @Override
    public void setListener(INetPlayerListener listener) {
        // Callbacks copy this field into a local first, so the null check and the call use the
        // same listener reference.
        mINetPlayerListener = listener;
    }

    INetPlayer.INetPlayerListener mINetPlayerListener;

    public void play(Builder builder) {
        play(builder, true);
    }

    /**
     * Queues the whole setup on the worker and returns at once; the caller learns the outcome only
     * through the listener: onPrepared and then onPlayReady on success, onError otherwise.
     */
    public void play(Builder builder, boolean backgroundAudio) {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task|url|count", "play outthread", builder.getUrl(), builder.getPlayCount());
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Captured when the setup task runs, so the prepared and error callbacks can log
                // how long preparation took.
                long startTime = System.currentTimeMillis();
                // The player is created once and reused by later plays, until releaseSync.
                if (mUrlMediaPlayer == null) {
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task", "new player inthread");
                    mUrlMediaPlayer = new RCMediaPlayer();
                }
                // -1 表示无限循环
                AtomicInteger loopCount = new AtomicInteger(builder.getPlayCount());
                // A playing stream is stopped first, so the new source replaces it.
                if (mUrlMediaPlayer.isPlaying()) {
                    mUrlMediaPlayer.stop();
                }

                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task", "reset inthread");
                // reset returns a reused player to its idle state, so the new data source and
                // options can be applied.
                mUrlMediaPlayer.reset();
                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task", "removeListener inthread");
                try {
                    mUrlMediaPlayer.setDataSource(builder.getUrl());
                    mUrlMediaPlayer.setSurface(builder.getSurface());
                    mUrlMediaPlayer.setVolume(builder.getVolume(), builder.getVolume());

                    // Requests PCM callback mode before preparation; the PCM listener registered
                    // below forwards whatever buffers the player delivers.
                    mUrlMediaPlayer.setOption(4,"pcm-callback-mode" , 1);
                    // Only a positive fraction is applied, scaled by 1,000,000 and truncated; for
                    // example 0.25 becomes a seek-at-percentage of 250000.
                    if (position != 0 && position > 0) {
                        mUrlMediaPlayer.setOption(4, "seek-at-percentage", (int) (position * 1000000));
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // The source could not be set: the play fails, reported as error -999.
                    INetPlayerListener inetListener = mINetPlayerListener;
                    if (inetListener != null) {
                        inetListener.onError(-999);
                    }
                    return;
                }
                // Unlike the other callbacks, this one is not posted to the worker, so the
                // listener's onPcm runs on whichever thread delivers the buffer. Each buffer is
                // passed from offset 0 with its format; layout is dropped and 0 is returned.
                mUrlMediaPlayer.setOnPcmCallbackListener(new IMediaPlayer.OnPcmCallbackListener() {
                    @Override
                    public int onPcmCallback(IMediaPlayer mp, byte[] data, int len, int samplerateHz, int channelCount, int sample_bits, int layout, int pts) {
                        INetPlayerListener inetListener = mINetPlayerListener;
                        if (inetListener != null){
                            inetListener.onPcm(data,0,len,samplerateHz,channelCount,sample_bits,pts);
                        }
                        return 0;
                    }
                });
                // The start and the listener calls are posted to the worker, so they stay in order
                // with any control calls already queued.
                mUrlMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task", "onPrepared addListener");
                                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task|time", "onPrepared start", (System.currentTimeMillis() - startTime));
                                // Any field the player's media info lacks keeps its default value
                                // in the MediaInfo sent to the listener.
                                cn.rongcloud.rtc.media.player.MediaInfo ijkMediaInfo = mp.getMediaInfo();
                                INetPlayer.MediaInfo mediaInfo = new INetPlayer.MediaInfo();
                                //如果有就取数据
                                if (ijkMediaInfo != null) {
                                    if (ijkMediaInfo.mMeta != null) {
                                        if (ijkMediaInfo.mMeta.mVideoStream != null) {
                                            mediaInfo.mWidth = ijkMediaInfo.mMeta.mVideoStream.mWidth;
                                            mediaInfo.mHeight = ijkMediaInfo.mMeta.mVideoStream.mHeight;
                                        }
                                        if (ijkMediaInfo.mMeta.mAudioStream != null) {
                                            mediaInfo.mSampleRate = ijkMediaInfo.mMeta.mAudioStream.mSampleRate;
                                            // Only the layout strings mono and stereo set a
                                            // channel count; any other layout leaves mChannelCount
                                            // at its default.
                                            if (ijkMediaInfo.mMeta.mAudioStream.getChannelLayoutInline().equals("mono")){
                                                mediaInfo.mChannelCount = 1;
                                            }else if(ijkMediaInfo.mMeta.mAudioStream.getChannelLayoutInline().equals("stereo")){
                                                mediaInfo.mChannelCount = 2;
                                            }
                                        }
                                    }
                                }
                                // onPrepared reports the stream info before playback starts;
                                // onPlayReady then reports the duration once start has been
                                // called.
                                INetPlayerListener inetListener = mINetPlayerListener;
                                if (inetListener != null) {
                                    inetListener.onPrepared(mediaInfo);
                                }
                                mp.start();
                                if (inetListener != null) {
                                    inetListener.onPlayReady(mp.getDuration());
                                }
                            }
                        });
                    }
                });
                // Returning true marks the error as handled by this listener; the listener
                // receives only the what code, and extra is dropped.
                mUrlMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task|time", "onError", (System.currentTimeMillis() - startTime));
                                INetPlayerListener inetListener = mINetPlayerListener;
                                if (inetListener != null) {
                                    inetListener.onError(what);
                                }
                            }
                        });
                        return true;
                    }
                });
                // Each completion decides on the worker whether to restart playback, based on the
                // loop count captured for this play.
                mUrlMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                INetPlayerListener inetListener = mINetPlayerListener;
                                // With -1, every completion restarts playback and reports -1, so
                                // the stream loops until it is stopped.
                                if (-1 == loopCount.get()) {
                                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task|loopcount", "onCompletion start", -1);
                                    mp.start();
                                    if (inetListener != null) {
                                        inetListener.onCompletion(-1);
                                    }
                                } else {
                                    // With a count of 3, the first two completions report 2 and 1
                                    // and restart playback; the third reports 0 and playback stays
                                    // ended. A count of 1 therefore plays the media once.
                                    int curLoopCount = loopCount.decrementAndGet();
                                    if (curLoopCount != 0){
                                        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task|curcount", "onCompletion start", curLoopCount);
                                        mp.start();
                                    }
                                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task|curcount", "onCompletion", curLoopCount);
                                    if (inetListener != null) {
                                        inetListener.onCompletion(curLoopCount);
                                    }
                                }

                            }
                        });
                    }
                });
                // Seek completion is posted to the worker so the listener hears of it in order
                // with the other queued events.
                mUrlMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer mp) {
                        mPlayerThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                INetPlayerListener inetListener = mINetPlayerListener;
                                if (inetListener != null) {
                                    inetListener.onSeekComplete();
                                }
                            }
                        });
                    }
                });
                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task", "prepareAsync");
                // Returns before preparation finishes; the flow continues in the prepared or error
                // listener registered above.
                mUrlMediaPlayer.prepareAsync();
                ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPLAY, "task", "play over");
            }
        });
    }

    /**
     * Only stores the fraction; the stream already playing is not moved, and the value takes
     * effect on the next play.
     */
    public void seekPosition(float position) {
        this.position = position;
    }

    @Override
    public long getCurrentPosition() {
        // The read runs on the worker, so it happens after any control calls queued earlier; the
        // caller blocks until the read runs or the wait times out.
        FutureTask<Long> access = new FutureTask<>(new Callable<Long>() {
            @Override
            public Long call() {
                if (mUrlMediaPlayer != null) {
                    return mUrlMediaPlayer.getCurrentPosition();
                }
                // With no player yet, null is returned, which the caller maps to -1.
                return null;
            }
        });
        mPlayerThreadExecutor.submit(access);
        Long position = null;
        try {
            try {
                // On timeout position stays null and -1 is returned; the queued task is not
                // cancelled and may still run later.
                position = access.get(waitTime, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            return position == null ? -1 : position;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public long getDuration() {
        // Same blocking pattern as getCurrentPosition: the result is -1 when there is no player,
        // the wait times out or the task fails.
        FutureTask<Long> access = new FutureTask<>(new Callable<Long>() {
            @Override
            public Long call() {
                if (mUrlMediaPlayer != null) {
                    return mUrlMediaPlayer.getDuration();
                }
                return null;
            }
        });
        mPlayerThreadExecutor.submit(access);
        Long duration = null;
        try {
            try {
                duration = access.get(waitTime, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            return duration == null ? -1 : duration;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void pause() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPAUSE, "task", "pause outthread");
        // The pause is queued behind any pending play setup, so a pause issued right after play
        // runs only after that setup has finished.
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    try {
                        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERPAUSE, "task", "pause inthread");
                        mUrlMediaPlayer.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception thrown by the player here is reported to the listener as
                        // error -999.
                        mINetPlayerListener.onError(-999);
                    }
                }
            }
        });
    }

    @Override
    public void releaseSync() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP, "task", "releaseSync outthread");
        // The caller blocks for up to stopWaitTime while release runs on the worker; the worker
        // thread stays alive, so a later play can create a new player.
        FutureTask<Object> access = new FutureTask<>(new Callable<Object>() {
            @Override
            public Long call() {
                try {
                    // The field is cleared, so the next play makes a new player.
                    mUrlMediaPlayer.release();
                    mUrlMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        mPlayerThreadExecutor.submit(access);
        try {

            try {
                // Success and failure are only logged; the caller gets no result either way.
                access.get(stopWaitTime, TimeUnit.MILLISECONDS);
                ReportUtil.libRes(ReportUtil.TAG.NETPLAYERSTOP, "task", "releaseSync over");
            } catch (TimeoutException e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP, "reason", "time out");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP, "reason", "ExecutionException");
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            // Restores the interrupt flag, so code above this call still sees the interruption.
            Thread.currentThread().interrupt();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP, "reason", "InterruptedException");
        }

    }

    @Override
    public void resume() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERRESUME, "task", "resume outthread");
        // start is called on the existing player without a reset, so playback continues from where
        // it was paused.
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    try {
                        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERRESUME, "task", "resume outthread");
                        mUrlMediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                }
            }
        });
    }

    @Override
    public void seek(final long millis) {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSEEK, "task", "seek outthread");
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSEEK, "task", "seek inthread");
                    try {
                        // Seeks to millis on the worker; completion arrives later through
                        // onSeekComplete.
                        mUrlMediaPlayer.seekTo(millis);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                }
            }
        });
    }

    @Override
    public void setVolume(int volume) {
        // The integer volume is divided by 100 inside SetVolumeTask when that task runs on the
        // worker.
        mPlayerThreadExecutor.execute(new SetVolumeTask(this, volume));
    }

    @Override
    public void stop() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP, "task", "stop outthread");
        // Returns immediately, unlike stopSync; the player is kept, and the next play resets and
        // reuses it.
        mPlayerThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mUrlMediaPlayer != null) {
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP, "task", "stop inthread");
                    try {
                        mUrlMediaPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mINetPlayerListener.onError(-999);
                    }
                    ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP, "task", "stop over");
                }
            }
        });
    }

    @Override
    public void stopSync() {
        ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSTOP, "task", "stopSync outthread");
        // Same stop as stop(), but the caller waits up to stopWaitTime for it; when no player
        // exists the task returns at once.
        FutureTask<Object> access = new FutureTask<>(new Callable<Object>() {
            @Override
            public Long call() {
                if (mUrlMediaPlayer == null) {
                    return null;
                }
                try {
                    mUrlMediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    mINetPlayerListener.onError(-999);
                }
                return null;
            }
        });
        mPlayerThreadExecutor.submit(access);
        try {

            try {
                // As in releaseSync, a timeout or failure is only logged, and the caller returns
                // either way.
                access.get(stopWaitTime, TimeUnit.MILLISECONDS);
                ReportUtil.libRes(ReportUtil.TAG.NETPLAYERSTOP, "task", "stopSync over");
            } catch (TimeoutException e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP, "reason", "time out");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP, "reason", "ExecutionException");
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            Thread.currentThread().interrupt();
            ReportUtil.libError(ReportUtil.TAG.NETPLAYERSTOP, "reason", "InterruptedException");
        }
    }

}
