/*
 * Forwards audio-effect requests to the engine's IAudioEffectManager and turns missing
 * dependencies into wrapper error codes. Every public method follows the same path: log the call,
 * fetch the engine through the base class, fetch the effect manager from it, then delegate and
 * return the manager's int result unchanged. A null engine yields ENGINE_DESTROYED and a null
 * manager yields RTC_ENGINE_NOT_INIT, so callers get either a wrapper code or whatever the manager
 * returns. Effects are addressed by a caller-chosen integer effectId; createAudioEffect is the
 * only method that loads a sound under an id, and its outcomes arrive later through the listener.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.IAudioEffectManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;

import java.net.URI;

/**
 * Holds no state of its own; the engine and listener are looked up through the base class on every
 * call, so each method works with whatever engine exists at the moment it runs.
 */
public class RTCAudioEffectWrapper extends RTCBaseWrapper {

    private static final String TAG = "RTCAudioEffectWrapper";

    public RTCAudioEffectWrapper(IRTCEngineForInternal rtcWrapper) {
        super(rtcWrapper);
    }

    /**
     * Sets the volume of one effect; both arguments go to setEffectVolume with no range check
     * here, and that call's return value becomes this method's result.
     */
    public int adjustAudioEffectVolume(final int effectId, final int volume) {
        FinLog.d(TAG, "[adjustAudioEffectVolume] --> effectId=" + effectId + " , volume=" + volume);
        RCRTCEngine engine = getEngine();
        // The engine check has to come first because the manager is obtained from the engine;
        // ENGINE_DESTROYED tells the caller the engine itself is missing, as opposed to
        // RTC_ENGINE_NOT_INIT for a missing manager below.
        if (engine == null) {
            RCWrapperLog.logE("adjustAudioEffectVolume", "[adjustAudioEffectVolume] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("adjustAudioEffectVolume",
                              "[adjustAudioEffectVolume] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.setEffectVolume(effectId, volume);
    }

    /**
     * Applies one volume to all effects through setEffectsVolume; note the error log tag reads
     * adjustAllAudioEffectsVolume while the message text reads adjustAudioEffectsVolume, so search
     * logs for both.
     */
    public int adjustAudioEffectsVolume(final int volume) {
        FinLog.d(TAG, "[adjustAudioEffectsVolume] --> volume=" + volume);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("adjustAllAudioEffectsVolume",
                              "[adjustAudioEffectsVolume] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("adjustAllAudioEffectsVolume",
                              "[adjustAudioEffectsVolume] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.setEffectsVolume(volume);
    }

    /**
     * Loads the sound at uri under effectId and reports back in two ways: the int returned here is
     * preloadEffect's immediate result, while onAudioEffectCreated arrives when loading completes
     * and onAudioEffectFinished when the manager reports an effect finished.
     */
    public int createAudioEffect(final URI uri, final int effectId) {
        FinLog.d(TAG, "[createAudioEffect] --> uri=" + uri + " , effectId=" + effectId);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("createAudioEffect", "[createAudioEffect] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("createAudioEffect", "[createAudioEffect] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        // A new observer object is passed to registerStateObserver on each call, and this happens
        // before the preload is started.
        audioEffectManager.registerStateObserver(new IAudioEffectManager.IStateObserver() {
            @Override
            public void onEffectFinished(int finishedEffectId) {
                RCWrapperLog.log("createAudioEffect", 0, "onAudioEffectFinished",
                                 "effectId", effectId);
                // getListener() is called when the event fires rather than when the observer was
                // created, so the listener current at that moment receives it; the id passed on is
                // the one the manager reports in finishedEffectId.
                getListener().onAudioEffectFinished(finishedEffectId);
            }
        });
        // uri.toString() is evaluated here, so a null uri throws NullPointerException at this
        // point, after the observer has already been registered.
        return audioEffectManager.preloadEffect(uri.toString(), effectId,
                                                new IAudioEffectManager.ILoadingStateCallback() {
                                                    @Override
                                                    public void complete(int errorCode) {
                                                        RCWrapperLog.log("createAudioEffect",
                                                                         0,
                                                                         "onAudioEffectCreated",
                                                                         "effectId", effectId);
                                                        // The callback reports the effectId captured from
                                                        // this call together with the manager's errorCode
                                                        // and no message text, so listeners match load
                                                        // results to requests by id.
                                                        getListener().onAudioEffectCreated(effectId,
                                                                                           errorCode,
                                                                                           "");
                                                    }
                                                });
    }

    /**
     * Returns the effect's volume as getEffectVolume reports it; the wrapper error codes travel in
     * the same int, so a caller distinguishes a failure from a volume only by the code values.
     */
    public int getAudioEffectVolume(final int effectId) {
        FinLog.d(TAG, "[getAudioEffectVolume] --> effectId=" + effectId);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("getAudioEffectVolume", "[getAudioEffectVolume] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("getAudioEffectVolume", "[getAudioEffectVolume] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.getEffectVolume(effectId);
    }

    /**
     * Reads the volume shared by all effects via getEffectsVolume; as with the per-effect getter,
     * an error code and a volume share the return value.
     */
    public int getAudioEffectsVolume() {
        FinLog.d(TAG, "[getAudioEffectsVolume]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("getAudioEffectsVolume", "[getAudioEffectsVolume] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("getAudioEffectsVolume", "[getAudioEffectsVolume] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.getEffectsVolume();
    }

    /**
     * Pauses every effect with a single manager call; pauseAudioEffect below handles one effect by
     * id.
     */
    public int pauseAllAudioEffects() {
        FinLog.d(TAG, "[pauseAllAudioEffects]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("pauseAllAudioEffects", "[pauseAllAudioEffects] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("pauseAllAudioEffects", "[pauseAllAudioEffects] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.pauseAllEffects();
    }

    public int pauseAudioEffect(final int effectId) {
        FinLog.d(TAG, "[pauseAudioEffect] --> effectId=" + effectId);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("pauseAudioEffect", "[pauseAudioEffect] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("pauseAudioEffect", "[pauseAudioEffect] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.pauseEffect(effectId);
    }

    /**
     * Plays an effect with a volume and a loop count, passing both straight through without
     * validation.
     */
    public int playAudioEffect(final int effectId, final int volume, final int loopCount) {
        FinLog.d(TAG, "[playAudioEffect] --> effectId=" + effectId + " , volume=" + volume + " , loop=" + loopCount);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("playAudioEffect", "[playAudioEffect] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("playAudioEffect", "[playAudioEffect] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        // The manager receives loopCount before volume, the reverse of this method's own parameter
        // order, so keep this mapping in step if either signature changes.
        return audioEffectManager.playEffect(effectId, loopCount, volume);
    }

    /**
     * Counterpart of createAudioEffect: removes the sound held under effectId through unloadEffect
     * and returns that call's result.
     */
    public int releaseAudioEffect(final int effectId) {
        FinLog.d(TAG, "[releaseAudioEffect] --> effectId=" + effectId);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("releaseAudioEffect", "[releaseAudioEffect] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("releaseAudioEffect", "[releaseAudioEffect] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.unloadEffect(effectId);
    }

    /**
     * Resumes every paused effect with a single manager call and returns its result.
     */
    public int resumeAllAudioEffects() {
        FinLog.d(TAG, "[resumeAllAudioEffects]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("resumeAllAudioEffects", "[resumeAllAudioEffects] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("resumeAllAudioEffects", "[resumeAllAudioEffects] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.resumeAllEffects();
    }

    /**
     * Resumes one effect by id; the log text spells the name as remuseAudioEffect, so search logs
     * by that spelling.
     */
    public int resumeAudioEffect(final int effectId) {
        FinLog.d(TAG, "[remuseAudioEffect] --> effectId=" + effectId);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("resumeAudioEffect", "[remuseAudioEffect] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("resumeAudioEffect", "[remuseAudioEffect] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.resumeEffect(effectId);
    }

    public int stopAllAudioEffects() {
        FinLog.d(TAG, "[stopAllAudioEffects]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("stopAllAudioEffects", "[stopAllAudioEffects] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("stopAllAudioEffects", "[stopAllAudioEffects] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.stopAllEffects();
    }

    /**
     * Stops a single effect; unlike the other per-effect methods, its debug log line does not
     * include effectId.
     */
    public int stopAudioEffect(final int effectId) {
        FinLog.d(TAG, "[stopAudioEffect]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("stopAudioEffect", "[stopAudioEffect] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
        if (audioEffectManager == null) {
            RCWrapperLog.logE("stopAudioEffect", "[stopAudioEffect] --> IAudioEffectManager is Null");
            return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
        }
        return audioEffectManager.stopEffect(effectId);
    }

}
