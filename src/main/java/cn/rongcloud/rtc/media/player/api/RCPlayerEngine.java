/*
 * Runs an RCPlayer on a dedicated worker HandlerThread. Each IPlayer call posts a Runnable there,
 * so player work runs one task at a time in call order. After a successful prepare, restore or
 * switch, runnable_Quality is posted to a second thread after delayMillis (1000 ms). quitLooper
 * stops both threads and release only frees the player, so the two are separate calls.
 */
package cn.rongcloud.rtc.media.player.api;

import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class RCPlayerEngine implements IPlayer {

    private static final String TAG = "RCPlayerEngine";

    /**
     * The worker handler; its first posted task creates mPlayer, so later posted calls find it
     * set.
     */
    private Handler mHandler;
    /**
     * Used only to schedule runnable_Quality, off the worker thread.
     */
    private Handler mHandler_Q;

    public static String getVersion() {
        return "5.32.0";
    }

    private RCPlayer mPlayer;

    public RCPlayerEngine() {
        HandlerThread thread = new HandlerThread("RCPlayerThread_Work");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        // The RCPlayer is built on the worker thread because every other RCPlayer call also runs
        // there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlayer = new RCPlayer();
            }
        });
        mCount = new AtomicInteger(0);
        HandlerThread thread_q = new HandlerThread("RCPlayerThread_Quality");
        thread_q.start();
        mHandler_Q = new Handler(thread_q.getLooper());
    }


    @Override
    public void prepare(final String path, final RCRTCBaseView videoView, final int fps, final int autoStart, final IPlayerPrepareListener listener) {
        // With no handler, the caller is told of failure at once instead of being left waiting.
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.prepare. handler is empty");
            if (listener != null) listener.onError();
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    // On completion the quality task is scheduled before the caller is told;
                    // restore and switch tell the caller first. Neither prepare nor restore
                    // removes an earlier pending quality task.
                    mPlayer.prepare(path, videoView, fps, autoStart, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            if (mHandler_Q != null) {
                                mHandler_Q.postDelayed(runnable_Quality, delayMillis);
                            }
                            if (listener != null) listener.onCompletion();
                        }

                        @Override
                        public void onError() {
                            if (listener != null) listener.onError();
                        }
                    });
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.prepare. player is empty");
                    if (listener != null) listener.onError();
                }
            }
        });
    }

    @Override
    public void restore(final String path, final IPlayerPrepareListener listener) {
        // Unlike prepare and switch, a missing handler or player here is only logged and the
        // listener is never called.
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.restore. handler is empty");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.restore(path, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            if (listener != null) listener.onCompletion();
                            if (mHandler_Q != null) {
                                mHandler_Q.postDelayed(runnable_Quality, delayMillis);
                            }
                        }

                        @Override
                        public void onError() {
                            if (listener != null) listener.onError();
                        }
                    });
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.restore. player is empty");
                }
            }
        });
    }

    @Override
    public void start() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.start. handler is empty");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.start();
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.start. player is empty");
                }
            }
        });
    }

    @Override
    public void pause() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.pause. handler is empty");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.pause();
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.pause. player is empty");
                }
            }
        });
    }

    @Override
    public void quitLooper() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.release. handler is empty");
            return;
        }
        // Quitting from the worker thread lets calls posted earlier finish first. Looper.quit
        // drops pending messages, including a scheduled quality task, and later posts are not run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.getLooper().quit();
                mHandler_Q.getLooper().quit();
            }
        });
    }

    @Override
    public void release() {
        if (mHandler == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.release. handler is empty");
            return;
        }
        // Only the player is released; both threads keep running until quitLooper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.release();
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.release. player is empty");
                }
            }
        });
    }

    @Override
    public void switchPlaybackAddress(final String path, final int videoFps, final IPlayerPrepareListener listener) {
        if (mHandler == null) {
            // The listener is notified of failure here, matching prepare.
            if (listener != null) listener.onError();
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.switchPlaybackAddress. handler is empty");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    if (mHandler_Q != null) {
                        // Any pending quality task is cancelled before the switch, so only the one
                        // scheduled after the new completion remains.
                        mHandler_Q.removeCallbacks(runnable_Quality);
                    }
                    mPlayer.switchPlaybackAddress(path, videoFps, new IPlayerPrepareListener() {
                        @Override
                        public void onCompletion() {
                            if (listener != null) listener.onCompletion();
                            if (mHandler_Q != null) {
                                mHandler_Q.postDelayed(runnable_Quality, delayMillis);
                            }
                        }

                        @Override
                        public void onError() {
                            if (listener != null) listener.onError();
                        }
                    });
                } else {
                    ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayerEngine.switchPlaybackAddress. player is empty");
                    if (listener != null) listener.onError();
                }
            }
        });
    }

    private AtomicInteger mCount = null;
    /**
     * Delay in milliseconds between a successful prepare, restore or switch and the quality task.
     */
    private int delayMillis = 1 * 1000;

    /**
     * A single instance is used for every post and for removeCallbacks, so removal matches what
     * was posted.
     */
    private Runnable runnable_Quality = new Runnable() {
        @Override
        public void run() {
        }
    };
}
