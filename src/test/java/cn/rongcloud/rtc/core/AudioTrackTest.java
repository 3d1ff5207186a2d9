/*
 * Checks how an RTC AudioTrack handles audio frames by calling its mAudioSink.onFrame directly,
 * with frames built in place of native ones. A track made with native id 0x2a is bound in
 * AudioTrackDispatcher under the hex key "2a", and dispose unbinds it. The dispatcher counts every
 * frame, while the data listener gets only 48 kHz frames, each whole and with its own size and
 * channel count. Clearing the listener stops delivery.
 */
package cn.rongcloud.rtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.freeze.AudioTrackDispatcher;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The natives are no-ops (robolectric.properties instruments the package); frames are fed as the native sink would. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackTest {

    /**
     * 8 bytes of stereo data.
     */
    private static AudioFrame frame(int sampleRate, byte first) {
        return frame(sampleRate, first, 8, 2);
    }

    private static AudioFrame frame(int sampleRate, byte first, int size, int channels) {
        // Only the first byte is set, and it tags the frame in the listener's output. The position
        // is moved to the end, marking all size bytes as written.
        ByteBuffer data = ByteBuffer.allocateDirect(size);
        data.put(0, first);
        data.position(size);
        return new AudioFrame(data, sampleRate, channels, 16, 99);
    }

    @Test
    public void only48kHzFramesReachTheListenerAndEveryFrameTheDispatcher() {
        AudioTrack track = new AudioTrack(0x2a);
        assertTrue(AudioTrackDispatcher.isBound("2a"));
        List<String> got = new ArrayList<>();
        track.setAudioDataListener(f -> {
            got.add(f.getBytes()[0] + " " + f.getBytes().length + " " + f.getChannels() + " " + f.getSampleRate()
                    + " " + f.getBytesPerSample() + " " + f.getSamples());
            return null;
        });
        long before = AudioTrackDispatcher.getDispatchedFrames();
        // The 44.1 kHz frame is dispatched and counted but never reaches the listener.
        track.mAudioSink.onFrame(frame(44100, (byte) 1));
        track.mAudioSink.onFrame(frame(48000, (byte) 2));
        // The entry reads "first byte, length, channels, rate, bytes per sample, samples". 16-bit
        // gives 2 bytes a sample, and 8 bytes / (2 channels × 2) gives 2 samples.
        assertEquals(List.of("2 8 2 48000 2 2"), got);
        assertEquals(before + 2, AudioTrackDispatcher.getDispatchedFrames());
        // A frame whose size differs from the first (mono, then stereo again) reaches the listener whole.
        track.mAudioSink.onFrame(frame(48000, (byte) 4, 4, 1));
        track.mAudioSink.onFrame(frame(48000, (byte) 5, 16, 2));
        // For mono 4 bytes, 4 / (1 × 2) = 2 samples. For stereo 16 bytes, 16 / (2 × 2) = 4.
        assertEquals(List.of("2 8 2 48000 2 2", "4 4 1 48000 2 2", "5 16 2 48000 2 4"), got);

        track.setAudioDataListener(null);
        track.mAudioSink.onFrame(frame(48000, (byte) 3));
        // With the listener cleared, the 48 kHz frame adds nothing, and the count stays at 3.
        assertEquals(3, got.size());

        track.dispose();
        assertFalse(AudioTrackDispatcher.isBound("2a"));
    }
}
