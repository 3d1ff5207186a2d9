// Stand-in for the RTC SDK's default audio stream: the microphone, which can be turned off, its
// audio a tone while on.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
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

    /** Silence while the microphone is off or the stream is muted. */
    @Override
    public byte[] send(long tick) {
        return enabled && !isMute() ? FrameSource.tone(tick, 440) : new byte[FrameSource.tone(0, 0).length];
    }
}
