/*
 * Exposes audio-mixing controls on top of the RCRTCAudioMixer instance obtained from getInstance,
 * without going through the engine at all. Each method logs, checks that the mixer reference is
 * still set, then calls the mixer; setters report SUCCESS once the mixer call returns, while
 * getters return the mixer's value directly. release clears the reference, after which the methods
 * return ENGINE_DESTROYED. startAudioMixing also installs the state listener that turns mixer
 * state changes and progress reports into the wrapper listener's started, paused, finished,
 * stopped and progress callbacks.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;

import java.net.URI;

public class RTCAudioMixerWrapper extends RTCBaseWrapper {

    private static final String TAG = "RTCAudioMixerWrapper";

    /**
     * Assigned from getInstance when the wrapper is constructed and set to null only by release;
     * the null checks in every method are what make calls after release return an error code.
     */
    private RCRTCAudioMixer audioMixer = RCRTCAudioMixer.getInstance();

    public RTCAudioMixerWrapper(IRTCEngineForInternal rtcWrapper) {
        super(rtcWrapper);
    }

    /**
     * Passes volume to setPlaybackVolume unchecked and reports SUCCESS whenever the mixer is
     * present, since no result from the mixer is examined.
     */
    public int adjustAudioMixingPlaybackVolume(int volume) {
        FinLog.d(TAG, "[adjustAudioMixingPlaybackVolume] --> volume=" + volume);
        if (audioMixer == null) {
            RCWrapperLog.logE("adjustAudioMixingPlaybackVolume",
                              "[adjustAudioMixingPlaybackVolume] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.setPlaybackVolume(volume);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    public int adjustAudioMixingPublishVolume(int volume) {
        FinLog.d(TAG, "[adjustAudioMixingPublishVolume] --> volume=" + volume);
        if (audioMixer == null) {
            RCWrapperLog.logE("adjustAudioMixingPublishVolume",
                              "[adjustAudioMixingPublishVolume] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.setMixingVolume(volume);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Calls setVolume, which is a separate mixer method from setPlaybackVolume and setMixingVolume
     * used by the two methods above.
     */
    public int adjustAudioMixingVolume(int volume) {
        FinLog.d(TAG, "[adjustAudioMixingVolume] --> volume=" + volume);
        if (audioMixer == null) {
            RCWrapperLog.logE("adjustAudioMixingVolume",
                              "[adjustAudioMixingVolume] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.setVolume(volume);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Returns the mixer's getDurationMillis value, or the ENGINE_DESTROYED code after release, in
     * the same int.
     */
    public int getAudioMixingDuration() {
        FinLog.d(TAG, "[getAudioMixingDuration]");
        if (audioMixer == null) {
            RCWrapperLog.logE("getAudioMixingDuration",
                              "[getAudioMixingDuration] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        return audioMixer.getDurationMillis();
    }

    public int getAudioMixingPlaybackVolume() {
        FinLog.d(TAG, "[getAudioMixingPlaybackVolume]");
        if (audioMixer == null) {
            RCWrapperLog.logE("getAudioMixingPlaybackVolume",
                              "[getAudioMixingPlaybackVolume] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        return audioMixer.getPlaybackVolume();
    }

    /**
     * Returns double because getCurrentPosition's value is returned as is; on the error path the
     * int code is widened, so a code c comes back as c.0 and still compares equal to it.
     */
    public double getAudioMixingPosition() {
        FinLog.d(TAG, "[getAudioMixingPosition]");
        if (audioMixer == null) {
            RCWrapperLog.logE("getAudioMixingPosition",
                              "[getAudioMixingPosition] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        return audioMixer.getCurrentPosition();
    }

    public int getAudioMixingPublishVolume() {
        FinLog.d(TAG, "[getAudioMixingPublishVolume]");
        if (audioMixer == null) {
            RCWrapperLog.logE("getAudioMixingPublishVolume",
                              "[getAudioMixingPublishVolume] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        return audioMixer.getMixingVolume();
    }

    public int pauseAudioMixing() {
        FinLog.d(TAG, "[pauseAudioMixing]");
        if (audioMixer == null) {
            RCWrapperLog.logE("pauseAudioMixing",
                              "[pauseAudioMixing] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.pause();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Runs the base release first, then drops the mixer reference; no stop or other mixer call is
     * made here.
     */
    @Override
    public void release() {
        super.release();
        audioMixer = null;
    }

    public int resumeAudioMixing() {
        FinLog.d(TAG, "[remuseAudioMixing]");
        if (audioMixer == null) {
            RCWrapperLog.logE("resumeAudioMixing",
                              "[remuseAudioMixing] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.resume();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * seekTo takes a float, so the double position is narrowed with a cast and keeps only float
     * precision.
     */
    public int setAudioMixingPosition(double position) {
        FinLog.d(TAG, "[setAudioMixingPosition] --> position=" + position);
        if (audioMixer == null) {
            RCWrapperLog.logE("setAudioMixingPosition",
                              "[setAudioMixingPosition] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.seekTo((float) position);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * A null uri or mode returns PARAM_ERROR before the mixer check and without an error log;
     * otherwise the mode is converted with RCRTCIWrapper.toAudioMixerMode and the other arguments
     * pass through unchanged.
     */
    public int startAudioMixing(URI uri, RCRTCIWAudioMixingMode mode, boolean playbackEnable,
            int loop) {
        FinLog.d(TAG,
                 "[startAudioMixing] --> uri=" + uri + " , mode=" + mode + " , playback="
                 + playbackEnable + " , loop=" + loop);
        if (uri == null || mode == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        if (audioMixer == null) {
            RCWrapperLog.logE("startAudioMixing",
                              "[startAudioMixing] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        // The boolean from startMix decides the final return code: true gives SUCCESS, false gives
        // START_AUDIO_MIX_FAILED.
        boolean result = audioMixer.startMix(uri.toString(),
                                             RCRTCIWrapper.toAudioMixerMode(mode),
                                             playbackEnable, loop);
        // The state listener is set after startMix and regardless of its result; each of its
        // callbacks fetches the wrapper listener at the moment the event arrives.
        audioMixer.setAudioMixingStateChangeListener(
                new RCRTCAudioMixingStateChangeListener() {
                    @Override
                    public void onReportPlayingProgress(float progress) {
                        getListener().onAudioMixingProgressReported(progress);
                    }

                    @Override
                    public void onStateChanged(RCRTCAudioMixer.MixingState mixingState,
                                               RCRTCAudioMixer.MixingStateReason mixingStateReason) {
                        RCWrapperLog.logS("startAudioMixing",
                                          "onStateChanged",
                                          "mixingState|mixingStateReason", mixingState,
                                          mixingStateReason);
                        // Only PLAY, PAUSED and STOPPED are handled; any other state is logged
                        // above but produces no listener callback.
                        switch (mixingState) {
                            case PLAY:
                                getListener().onAudioMixingStarted();
                                break;
                            case PAUSED:
                                getListener().onAudioMixingPaused();
                                break;
                            case STOPPED:
                                // STOPPED is split by reason: ALL_LOOPS_COMPLETED is reported as
                                // onAudioMixingFinished, and every other reason as
                                // onAudioMixingStopped.
                                if (mixingStateReason
                                    == RCRTCAudioMixer.MixingStateReason.ALL_LOOPS_COMPLETED) {
                                    getListener().onAudioMixingFinished();
                                } else {
                                    getListener().onAudioMixingStopped();
                                }
                                break;
                        }
                    }
                });
        return (result ? RCRTCIWErrorCode.SUCCESS : RCRTCIWErrorCode.START_AUDIO_MIX_FAILED).getCode();
    }

    public int stopAudioMixing() {
        FinLog.d(TAG, "[stopAudioMixing]");
        if (audioMixer == null) {
            RCWrapperLog.logE("stopAudioMixing",
                              "[stopAudioMixing] --> RCRTCAudioMixer is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        audioMixer.stop();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

}
