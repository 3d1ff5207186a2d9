/*
 * Generates a short tone file and plays it through two players in turn, printing what each
 * reports. The media player wrapper is opened, its stream info listed, played until five audio
 * frames arrive, paused and destroyed, while latches fed from its event and frame listeners let
 * the main thread wait for each of those steps. The URL player then plays the same file with a
 * play count of 2, and the main thread waits for the completion with 0 plays left before releasing
 * it and deleting the file. Every wait has a timeout whose result is ignored, so a player that
 * stays silent only slows the run.
 */
package cn.rongcloud.rtc.media.player;

import cn.rongcloud.rtc.media.player.api.ImplNetPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerWrapper;
import cn.rongcloud.rtc.plugin.player.INetPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Plays a generated WAV file (0.3 s of 440 Hz) with the media player and with the URL player.
 * Run: mvn -q -B test-compile exec:java -Drun.class=cn.rongcloud.rtc.media.player.PlayerExample
 */
public class PlayerExample {
    public static void main(String[] args) throws Exception {
        // With these arguments tone writes 16000 × 0.3 = 4800 frames of two 16-bit channels, 19200
        // bytes of PCM.
        File wav = tone(16000, 2, 0.3);
        System.out.println("WAV: " + wav.getName() + ", 16000 Hz stereo, 0.3 s");

        RCMediaPlayerWrapper player = new RCMediaPlayerWrapper();
        CountDownLatch opened = new CountDownLatch(1);
        // Two IDE reports are awaited at the end, after pause and destroy; if fewer come, the
        // one-second wait just runs out.
        CountDownLatch idle = new CountDownLatch(2);
        player.registerEventListener((p, state, error) -> {
            System.out.println("media player: " + state + " (" + error + ")");
            if (state == RCRTCMediaPlayerState.OPENED) {
                opened.countDown();
            } else if (state == RCRTCMediaPlayerState.IDE) {
                idle.countDown();
            }
        });
        CountDownLatch frames = new CountDownLatch(5);
        player.registerAudioFrameListener(frame -> {
            // A latch at zero ignores further countDown calls, so this check prints only the first
            // five frames while later ones are still delivered.
            if (frames.getCount() > 0) {
                System.out.println("media player audio frame: " + frame.getBytes().length + " bytes, "
                        + frame.getChannels() + " channel(s), " + frame.getSampleRate() + " Hz, "
                        + frame.getBytesPerSample() + " bytes a sample");
            }
            frames.countDown();
        });
        System.out.println("open: " + player.open(wav.getPath()));
        // Stream info is read only after OPENED, or after five seconds if it never comes.
        opened.await(5, TimeUnit.SECONDS);
        for (RCRTCMediaInfo info : player.getStreamInfo()) {
            System.out.println("stream: " + info.getStreamType() + " " + info.getAudioSampleRate() + " Hz, "
                    + info.getAudioChannels() + " channel(s), " + info.getAudioBitRate() + " bit/s");
        }
        System.out.println("play: " + player.play());
        frames.await(5, TimeUnit.SECONDS);
        System.out.println("pause: " + player.pause());
        player.destroy();
        idle.await(1, TimeUnit.SECONDS);

        ImplNetPlayer netPlayer = new ImplNetPlayer();
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger pcmBytes = new AtomicInteger();
        netPlayer.setListener(new INetPlayer.INetPlayerListener() {
            @Override
            public void onPcm(byte[] data, int offset, int length, int sampleRate, int channels, int bits, int pts) {
                pcmBytes.addAndGet(length);
            }

            @Override
            public void onPrepared(INetPlayer.MediaInfo info) {
                System.out.println("URL player prepared: " + info.mSampleRate + " Hz, " + info.mChannelCount + " channel(s)");
            }

            @Override
            public void onPlayReady(long duration) {
                System.out.println("URL player ready: " + duration + " ms");
            }

            @Override
            public void onError(int what) {
                System.out.println("URL player error: " + what);
            }

            @Override
            public void onCompletion(int loopCount) {
                System.out.println("URL player completed, plays left: " + loopCount + ", PCM so far: " + pcmBytes + " bytes");
                // With setPlayCount(2) completions report 1 then 0 plays left; only the last one
                // frees the main thread.
                if (loopCount == 0) {
                    done.countDown();
                }
            }

            @Override
            public void onSeekComplete() {
            }
        });
        netPlayer.play(new INetPlayer.Builder().setUrl(wav.getPath()).setPlayCount(2));
        done.await(5, TimeUnit.SECONDS);
        netPlayer.releaseSync();
        wav.delete();
    }

    /** A 16-bit WAV file of a 440 Hz tone, in the temp folder. */
    static File tone(int rate, int channels, double seconds) throws Exception {
        // The frame count is truncated, for example 16000 × 0.2 = 3200 frames for a 0.2 s tone.
        int frames = (int) (rate * seconds);
        byte[] pcm = new byte[frames * channels * 2];
        for (int i = 0; i < frames; i++) {
            // Amplitude 8000 of the 32767 short range; sample i sits at time i / rate, so the sine
            // makes 440 cycles a second.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
            for (int c = 0; c < channels; c++) {
                // Each sample goes to every channel, interleaved, at byte (i × channels + c) × 2,
                // low byte first as little-endian PCM needs.
                pcm[(i * channels + c) * 2] = (byte) sample;
                pcm[(i * channels + c) * 2 + 1] = (byte) (sample >> 8);
            }
        }
        // Signed and little-endian (bigEndian false), matching the byte order written above.
        AudioFormat format = new AudioFormat(rate, 16, channels, true, false);
        File file = File.createTempFile("tone", ".wav");
        // The AudioInputStream length is counted in frames, not bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames), AudioFileFormat.Type.WAVE, file);
        return file;
    }
}
