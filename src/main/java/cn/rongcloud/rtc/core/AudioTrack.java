/*
 * Java side of a native audio track that attaches a Java AudioSink to the native track on
 * construction. Each frame is first handed to AudioTrackDispatcher and then, when a listener is
 * set, copied into a reused RCRTCAudioFrame for that listener. The track id is bound to the
 * dispatcher on construction and unbound on dispose. Dispose also detaches the sink before the
 * base class disposes the track.
 */
package cn.rongcloud.rtc.core;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.freeze.AudioTrackDispatcher;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AudioTrack extends MediaStreamTrack {
    /**
     * Native handle returned by nativeWrapSink; 0 means no sink is attached, which removeSink
     * checks.
     */
    private long sink = 0;
    protected AudioSource mAudioSource;
    private IRCRTCAudioDataListener mAudioDataListener;
    AudioSink mAudioSink;

    public AudioTrack(long nativeTrack) {
        super(nativeTrack);

        // The anonymous sink is also kept in mAudioSink, so the Java object stays reachable from
        // the track while the native side holds its wrapped handle.
        setSink(mAudioSink = new AudioSink() {
            byte[] localFrame;
            RCRTCAudioFrame audioFrame = new RCRTCAudioFrame();

            @Override
            public void onFrame(AudioFrame frame) {
                AudioTrackDispatcher.dispatchOnFrame(frame);

                // The listener is read once into a local, so a concurrent
                // setAudioDataListener(null) or dispose cannot clear it between the null check and
                // the call.
                IRCRTCAudioDataListener audioDataListener = mAudioDataListener;
                if (audioDataListener != null) {
                    // only 48 kHz frames are forwarded to the listener
                    if (frame.getSampleRate() != 48000) {
                        return;
                    }
                    ByteBuffer buffer = frame.getData();
                    // Sized from the frame's capacity and reused for later frames of that size.
                    // audioFrame is also reused, so a listener that keeps the data beyond the
                    // callback must copy it.
                    if (localFrame == null || localFrame.length != buffer.capacity()) {
                        localFrame = new byte[buffer.capacity()];
                    }

                    ((Buffer) buffer).rewind();
                    // Copies the full capacity rather than the limit, after the rewind above has
                    // reset the position to 0.
                    buffer.get(localFrame, 0, localFrame.length);
                    audioFrame.setBytes(localFrame);
                    audioFrame.setChannels(frame.getChannels());
                    audioFrame.setSampleRate(frame.getSampleRate());
                    // Converts bits to bytes, for example 16 bits per sample gives 2.
                    audioFrame.setBytesPerSample(frame.getBitsPerSample() / 8);
                    audioFrame.setTimestamp(frame.getTimestamp());
                    audioDataListener.onAudioFrame(audioFrame);
                }
            }
        });

        // Binding uses the id from the base class; dispose unbinds the same id.
        AudioTrackDispatcher.bindAudioTrack(id());
    }

    public void setAudioSource(AudioSource audioSource) {
        mAudioSource = audioSource;
    }

    public AudioSource getAudioSource() {
        return mAudioSource;
    }

    public void setVolume(double volume) {
        nativeSetVolume(getNativeAudioTrack(), volume);
    }

    private void setSink(AudioSink sink) {
        this.sink = nativeWrapSink(sink);
        nativeAddSink(getNativeAudioTrack(), this.sink);
    }

    private void removeSink() {
        // Skips removal when no sink handle was ever created.
        if (this.sink != 0) {
            nativeRemoveSink(getNativeAudioTrack(), this.sink);
        }
    }

    public long getNativeAudioTrack() {
        return getNativeMediaStreamTrack();
    }

    @Override
    public void dispose() {
        // Detaches the sink and unbinds the dispatcher before the base class disposes the track.
        removeSink();
        AudioTrackDispatcher.unbindAudioTrack(id());
        super.dispose();
        mAudioSink = null;
        // Clearing the listener stops any further forwarding through the sink.
        mAudioDataListener = null;
    }

    public void setAudioDataListener(IRCRTCAudioDataListener audioDataListener) {
        // Passing null stops forwarding to the listener, while frames still reach
        // AudioTrackDispatcher.
        this.mAudioDataListener = audioDataListener;
    }

    private static native long nativeWrapSink(AudioSink sink);

    private static native void nativeRemoveSink(long track, long sink);

    private static native void nativeAddSink(long track, long sink);

    private static native void nativeSetVolume(long track, double volume);
}
