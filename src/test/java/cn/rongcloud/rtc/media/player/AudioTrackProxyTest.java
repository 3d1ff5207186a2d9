/*
 * Checks that AudioTrackProxy taps the PCM of both the URL player and the media player, and that
 * it passes buffers on to the Android track only while playing is allowed. The "tap" listener
 * records decoded and written buffers in tapped and keeps the first written buffer for each rate.
 * A ShadowAudioTrack listener records the format of what actually reaches a track. tearDown undoes
 * both static settings on AudioTrackProxy, so later tests start with no tap and playing allowed.
 */
package cn.rongcloud.rtc.media.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import cn.rongcloud.rtc.media.player.api.ImplNetPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.custom.AudioTrackProxy;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerWrapper;
import cn.rongcloud.rtc.plugin.player.INetPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackProxyTest {
    /** What the tap gets, a line a buffer. */
    private final BlockingQueue<String> tapped = new LinkedBlockingQueue<>();
    /** The first buffer written at each sample rate. */
    private final Map<Integer, byte[]> firstWritten = new ConcurrentHashMap<>();
    /** The format of each buffer that reaches a track. */
    private final BlockingQueue<String> played = new LinkedBlockingQueue<>();

    @After
    public void tearDown() {
        AudioTrackProxy.removeListener("tap");
        AudioTrackProxy.setPlayerAble(true);
    }

    /** Takes the tap's lines up to the one expected. */
    private void expect(String line) throws InterruptedException {
        // Earlier lines are skipped, since playback keeps adding them. A 5-second gap yields null,
        // and the assert then fails.
        String got;
        do {
            got = tapped.poll(5, TimeUnit.SECONDS);
        } while (got != null && !got.equals(line));
        assertEquals(line, got);
    }

    @Test
    public void tapsTheAudioOfEachPlayingFileAndWritesItToTheTrackOnlyWhileAllowed() throws Exception {
        AudioTrackProxy.addListener("tap", new AudioTrackProxy.IPcmListener() {
            @Override
            public void onDecoderPcm(byte[] pcm, int length, int sampleRate, int channels, int format) {
                tapped.add("decoded " + length + " " + sampleRate + " " + channels + " " + format);
            }

            @Override
            public void onWrite(byte[] pcm, int offsetInBytes, int sizeInBytes, int sampleRate, int channels, int format) {
                // Only the written slice is copied, and putIfAbsent keeps the first buffer for
                // each rate.
                firstWritten.putIfAbsent(sampleRate, Arrays.copyOfRange(pcm, offsetInBytes, offsetInBytes + sizeInBytes));
                tapped.add("wrote " + sizeInBytes + " " + sampleRate + " " + channels);
            }
        });
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(format.getSampleRate() + " " + format.getChannelCount()));
        // A WAV tone, which the URL player reports below as 16 kHz stereo.
        File wav = PlayerExample.tone(16000, 2, 0.2);

        // The URL player plays the file as it is: 20 ms of 16 kHz stereo a buffer.
        ImplNetPlayer netPlayer = new ImplNetPlayer();
        // The listener does nothing; it is set before play.
        netPlayer.setListener(new INetPlayer.INetPlayerListener() {
            @Override
            public void onPcm(byte[] data, int offset, int length, int sampleRate, int channels, int bits, int pts) {
            }

            @Override
            public void onPrepared(INetPlayer.MediaInfo info) {
            }

            @Override
            public void onPlayReady(long duration) {
            }

            @Override
            public void onError(int what) {
            }

            @Override
            public void onCompletion(int loopCount) {
            }

            @Override
            public void onSeekComplete() {
            }
        });
        netPlayer.play(new INetPlayer.Builder().setUrl(wav.getPath()));
        // 20 ms at 16 kHz is 320 samples, times 2 channels times 2 bytes, which gives 1280.
        expect("decoded 1280 16000 2 " + AudioFormat.ENCODING_PCM_16BIT);
        expect("wrote 1280 16000 2");
        // The first written buffer equals the WAV's first 1280 audio bytes, so the URL player
        // writes the file's samples unchanged.
        assertArrayEquals(AudioSystem.getAudioInputStream(wav).readNBytes(1280), firstWritten.get(16000));
        assertEquals("16000 2", played.poll(5, TimeUnit.SECONDS));
        netPlayer.releaseSync();

        // The media player's audio sink is mono 8 kHz.
        RCMediaPlayerWrapper player = new RCMediaPlayerWrapper();
        BlockingQueue<RCRTCMediaPlayerState> states = new LinkedBlockingQueue<>();
        player.registerEventListener((p, state, error) -> states.add(state));
        assertEquals(0, player.open(wav.getPath()));
        assertEquals(RCRTCMediaPlayerState.OPENING, states.poll(5, TimeUnit.SECONDS));
        assertEquals(RCRTCMediaPlayerState.OPENED, states.poll(5, TimeUnit.SECONDS));
        assertEquals(0, player.play());
        // 20 ms at 8 kHz is 160 samples, times 1 channel times 2 bytes, which gives 320.
        expect("decoded 320 8000 1 " + AudioFormat.ENCODING_PCM_16BIT);
        expect("wrote 320 8000 1");
        // Earlier entries are dropped so the poll sees a buffer from the media player.
        played.clear();
        assertEquals("8000 1", played.poll(5, TimeUnit.SECONDS));

        // Once a buffer has been tapped after the switch, none reaches the track until it is back.
        AudioTrackProxy.setPlayerAble(false);
        tapped.clear();
        // Clearing tapped and waiting for one write ensures the write happened after the switch.
        // Only then is played cleared, so a buffer already under way cannot count.
        expect("wrote 320 8000 1");
        played.clear();
        expect("wrote 320 8000 1");
        expect("wrote 320 8000 1");
        assertTrue(played.isEmpty());
        AudioTrackProxy.setPlayerAble(true);
        // Allowing playback again lets a buffer through within the timeout.
        assertEquals("8000 1", played.poll(5, TimeUnit.SECONDS));
        // Waits for the player's threads to end before the WAV file is deleted.
        MediaPlayerTest.destroy(player);
        wav.delete();
    }
}
