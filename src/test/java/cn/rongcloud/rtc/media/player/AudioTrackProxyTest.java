package cn.rongcloud.rtc.media.player;

import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.rongcloud.rtc.media.player.custom.AudioTrackProxy;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackProxyTest {
    private final List<String> calls = new ArrayList<>();

    private AudioTrackProxy.IPcmListener listener(String name) {
        return new AudioTrackProxy.IPcmListener() {
            @Override
            public void onDecoderPcm(byte[] pcm, int length, int sampleRate, int channels, int format) {
                calls.add(name + " decoded " + length + " " + sampleRate + " " + channels + " " + format);
            }

            @Override
            public void onWrite(byte[] pcm, int offsetInBytes, int sizeInBytes, int sampleRate, int channels, int format) {
                calls.add(name + " wrote " + offsetInBytes + " " + sizeInBytes + " " + sampleRate + " " + channels);
            }
        };
    }

    @After
    public void tearDown() {
        AudioTrackProxy.removeListener("tap");
        AudioTrackProxy.setPlayerAble(true);
    }

    @Test
    public void tapsThePcmWrittenAndDecodedAndPlaysItOnlyWhenAllowed() {
        AudioTrackProxy track = new AudioTrackProxy(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 1600, AudioTrack.MODE_STREAM);
        track.play();
        byte[] pcm = new byte[320];
        AudioTrackProxy.addListener("tap", listener("first"));
        AudioTrackProxy.addListener("tap", listener("second"));
        assertEquals(160, track.write_with_pcm(pcm, 160, 160));
        track.decoderPcmCallback(pcm, 320);
        AudioTrackProxy.setPlayerAble(false);
        assertEquals(0, track.write_with_pcm(pcm, 0, 320));
        AudioTrackProxy.removeListener("tap");
        track.write_with_pcm(pcm, 0, 320);
        assertEquals(List.of("second wrote 160 160 8000 1", "second decoded 320 8000 1 " + AudioFormat.ENCODING_PCM_16BIT,
                "second wrote 0 320 8000 1"), calls);
    }
}
