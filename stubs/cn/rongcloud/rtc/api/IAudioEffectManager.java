// Stand-in for the RTC SDK's IAudioEffectManager: short sound effects, loaded from files by id.
// Every int method returns 0 or an RTCErrorCode value.
package cn.rongcloud.rtc.api;

public interface IAudioEffectManager {

    interface IStateObserver {
        void onEffectFinished(int soundId);
    }

    interface ILoadingStateCallback {
        /** 0 once loaded, else an RTCErrorCode value. */
        void complete(int errorCode);
    }

    int preloadEffect(String path, int soundId, ILoadingStateCallback callback);

    int unloadEffect(int soundId);

    /** @param loopCount extra plays after the first; -1 plays until stopped */
    int playEffect(int soundId, int loopCount, int volume);

    int pauseEffect(int soundId);

    int resumeEffect(int soundId);

    int stopEffect(int soundId);

    int pauseAllEffects();

    int resumeAllEffects();

    int stopAllEffects();

    int setEffectVolume(int soundId, int volume);

    /** The volume, or an RTCErrorCode value for an id not loaded. */
    int getEffectVolume(int soundId);

    int setEffectsVolume(int volume);

    int getEffectsVolume();

    /** The one observer told when effects finish; a new one replaces it. */
    void registerStateObserver(IStateObserver observer);
}
