// Stand-in for the RTC SDK's default audio stream: the microphone, which can be turned off, its
// audio a tone while on.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.center.RTCServer;

public class RCRTCMicOutputStream extends RCRTCOutputStream {
    private volatile boolean enabled;

    public RCRTCMicOutputStream(boolean enabled) {
        super(RTCServer.DEFAULT_TAG, RCRTCMediaType.AUDIO, RCRTCType.DEFAULT);
        this.enabled = enabled;
    }

    public void enableMicrophone(boolean enable) {
        enabled = enable;
    }

    public boolean isMicrophoneEnabled() {
        return enabled;
    }

    private volatile IRCRTCAudioDataListener captureListener;
    private volatile int recordingVolume = 100;

    /** Each block captured passes through the listener; the bytes it returns are used in its place. */
    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        captureListener = listener;
    }

    /** The capture's gain in percent: 0 is silence, 100 the signal as it is, up to 400. */
    public void adjustRecordingVolume(int volume) {
        recordingVolume = Math.max(0, Math.min(400, volume));
    }

    public void setAudioQuality(RCRTCParamsType.AudioQuality quality, RCRTCParamsType.AudioScenario scenario) {
    }

    /** Captures one 10 ms block: the tone at the recording volume, silence while off or muted. */
    public byte[] capture(long tick) {
        byte[] pcm = FrameSource.scale(enabled && !isMute() ? FrameSource.tone(tick, 440)
                : new byte[FrameSource.tone(0, 0).length], recordingVolume);
        IRCRTCAudioDataListener l = captureListener;
        byte[] out = l == null ? null : l.onAudioFrame(FrameSource.audioFrame(pcm, tick));
        return out != null ? out : pcm;
    }
}
