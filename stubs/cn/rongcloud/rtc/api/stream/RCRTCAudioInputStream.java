// Stand-in for the RTC SDK's RCRTCAudioInputStream: a remote audio stream; its frames, a tone,
// pass through the audio data listener, whose returned bytes are what is played.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.center.FrameSource;

public class RCRTCAudioInputStream extends RCRTCInputStream {
    private volatile IRCRTCAudioDataListener listener;
    private volatile int level;

    public RCRTCAudioInputStream(String userId, String tag, RCRTCType type, String roomId) {
        super(userId, tag, RCRTCMediaType.AUDIO, type, roomId);
    }

    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        this.listener = listener;
    }

    /** The level of the last block received, 0 to 9. */
    public int getAudioLevel() {
        return level;
    }

    @Override
    public byte[] receive(long tick) {
        byte[] pcm = FrameSource.tone(tick, 220 + Math.floorMod(getStreamId().hashCode(), 8) * 55);
        IRCRTCAudioDataListener l = listener;
        if (l != null) {
            byte[] out = l.onAudioFrame(FrameSource.audioFrame(pcm, tick));
            if (out != null) {
                pcm = out;
            }
        }
        level = FrameSource.level(pcm);
        return pcm;
    }
}
