// Stand-in for the RTC SDK's effect manager: effects are audio files it opens by id; each plays for
// the file's real length times its plays, its samples going into the engine's tick at its volume,
// and its end reaches the state observer.
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.IAudioEffectManager;
import cn.rongcloud.rtc.base.RTCErrorCode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioEffectManager implements IAudioEffectManager {

    private static final class Effect {
        final byte[] pcm;
        int volume;
        AudioFilePlayer player;

        Effect(byte[] pcm, int volume) {
            this.pcm = pcm;
            this.volume = volume;
        }
    }

    private final Map<Integer, Effect> effects = new ConcurrentHashMap<>();
    private volatile IStateObserver observer;
    private int volume = 100;

    /** Opens the file after returning; a file that cannot be opened completes with FILE_OPEN_ERROR. */
    @Override
    public int preloadEffect(String path, int soundId, ILoadingStateCallback callback) {
        if (path == null || soundId < 0) {
            return RTCErrorCode.PARAMETER_ERROR.getValue();
        }
        RTCServer.post(() -> {
            byte[] pcm = AudioFilePlayer.read(path);
            if (pcm != null) {
                unloadEffect(soundId);
                effects.put(soundId, new Effect(pcm, getEffectsVolume()));
            }
            callback.complete(pcm != null ? 0 : RTCErrorCode.FILE_OPEN_ERROR.getValue());
        });
        return 0;
    }

    @Override
    public int unloadEffect(int soundId) {
        Effect effect = effects.remove(soundId);
        if (effect == null) {
            return RTCErrorCode.EFFECT_NOT_LOADED.getValue();
        }
        stop(effect);
        return 0;
    }

    @Override
    public int playEffect(int soundId, int loopCount, int volume) {
        Effect effect = effects.get(soundId);
        if (effect == null) {
            return RTCErrorCode.EFFECT_NOT_LOADED.getValue();
        }
        if (volume < 0 || volume > 100) {
            return RTCErrorCode.PARAMETER_ERROR.getValue();
        }
        synchronized (effect) {
            stop(effect);
            effect.volume = volume;
            effect.player = new AudioFilePlayer(effect.pcm, loopCount < 0 ? 0 : loopCount + 1, 0,
                    new AudioFilePlayer.Listener() {
                        @Override
                        public void onProgress(float position) {
                        }

                        @Override
                        public void onEnd() {
                            synchronized (effect) {
                                if (effect.player != null && !effect.player.isPlaying()) {
                                    effect.player = null;
                                }
                            }
                            IStateObserver o = observer;
                            if (o != null) {
                                o.onEffectFinished(soundId);
                            }
                        }
                    });
            effect.player.start();
        }
        return 0;
    }

    @Override
    public int pauseEffect(int soundId) {
        return apply(soundId, AudioFilePlayer::pause);
    }

    @Override
    public int resumeEffect(int soundId) {
        return apply(soundId, AudioFilePlayer::start);
    }

    @Override
    public int stopEffect(int soundId) {
        Effect effect = effects.get(soundId);
        if (effect == null) {
            return RTCErrorCode.EFFECT_NOT_LOADED.getValue();
        }
        stop(effect);
        return 0;
    }

    @Override
    public int pauseAllEffects() {
        for (int id : ids()) {
            pauseEffect(id);
        }
        return 0;
    }

    @Override
    public int resumeAllEffects() {
        for (int id : ids()) {
            resumeEffect(id);
        }
        return 0;
    }

    @Override
    public int stopAllEffects() {
        for (int id : ids()) {
            stopEffect(id);
        }
        return 0;
    }

    @Override
    public int setEffectVolume(int soundId, int volume) {
        Effect effect = effects.get(soundId);
        if (effect == null) {
            return RTCErrorCode.EFFECT_NOT_LOADED.getValue();
        }
        if (volume < 0 || volume > 100) {
            return RTCErrorCode.PARAMETER_ERROR.getValue();
        }
        effect.volume = volume;
        return 0;
    }

    @Override
    public int getEffectVolume(int soundId) {
        Effect effect = effects.get(soundId);
        return effect == null ? RTCErrorCode.EFFECT_NOT_LOADED.getValue() : effect.volume;
    }

    /** Sets every loaded effect and the volume of effects loaded later. */
    @Override
    public synchronized int setEffectsVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return RTCErrorCode.PARAMETER_ERROR.getValue();
        }
        this.volume = volume;
        for (Effect effect : effects.values()) {
            effect.volume = volume;
        }
        return 0;
    }

    @Override
    public synchronized int getEffectsVolume() {
        return volume;
    }

    @Override
    public void registerStateObserver(IStateObserver observer) {
        this.observer = observer;
    }

    /** The playing effects' blocks this tick, each at its volume, mixed; null while none plays. */
    public byte[] play() {
        byte[] mixed = null;
        for (Effect effect : effects.values()) {
            synchronized (effect) {
                mixed = FrameSource.mix(mixed, effect.player == null ? null : effect.player.block(effect.volume));
            }
        }
        return mixed;
    }

    private interface Action {
        void run(AudioFilePlayer player);
    }

    /** A paused or resumed effect that is not playing is left as it is. */
    private int apply(int soundId, Action action) {
        Effect effect = effects.get(soundId);
        if (effect == null) {
            return RTCErrorCode.EFFECT_NOT_LOADED.getValue();
        }
        synchronized (effect) {
            if (effect.player != null) {
                action.run(effect.player);
            }
        }
        return 0;
    }

    private static void stop(Effect effect) {
        synchronized (effect) {
            if (effect.player != null) {
                effect.player.stop();
                effect.player = null;
            }
        }
    }

    private List<Integer> ids() {
        return new ArrayList<>(effects.keySet());
    }
}
