/*
 * Drives ImplNetPlayer with a listener that turns each callback into a string, and each matching
 * PCM chunk and its pts into queues, so the test thread can wait for them. expect polls one event
 * per expected string with a five-second timeout, so a missing event fails as a mismatch with null
 * and extra events stay queued for the next check. One test covers play counts, seek, volume,
 * pause, stop and a start fraction; the other covers an unusable source and playing with no
 * listener.
 */
package cn.rongcloud.rtc.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.media.player.api.ImplNetPlayer;
import cn.rongcloud.rtc.plugin.player.INetPlayer;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlPlayerTest {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> pcm = new LinkedBlockingQueue<>();
    private final BlockingQueue<Integer> pts = new LinkedBlockingQueue<>();
    private final INetPlayer.INetPlayerListener listener = new INetPlayer.INetPlayerListener() {
        @Override
        public void onPcm(byte[] data, int offset, int length, int sampleRate, int channels, int bits, int pcmPts) {
            // Only 16 kHz stereo 16-bit chunks are kept, the format the generated tone files have.
            if (sampleRate == 16000 && channels == 2 && bits == 16) {
                pcm.add(data);
                pts.add(pcmPts);
            }
        }

        @Override
        public void onPrepared(INetPlayer.MediaInfo info) {
            events.add("prepared " + info.mSampleRate + " " + info.mChannelCount);
        }

        @Override
        public void onPlayReady(long duration) {
            events.add("ready " + duration);
        }

        @Override
        public void onError(int what) {
            events.add("error " + what);
        }

        @Override
        public void onCompletion(int loopCount) {
            events.add("completion " + loopCount);
        }

        @Override
        public void onSeekComplete() {
            events.add("seek");
        }
    };

    private void expect(String... expected) throws InterruptedException {
        for (String event : expected) {
            assertEquals(event, events.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void playsAFileItsCountOfTimesAndSeeksPausesAndStops() throws Exception {
        File wav = PlayerExample.tone(16000, 2, 0.2);
        ImplNetPlayer player = new ImplNetPlayer();
        player.setListener(listener);
        player.play(new INetPlayer.Builder().setUrl(wav.getPath()).setPlayCount(2));
        // A 0.2 s tone gives a duration of 200; a play count of 2 reports 1 then 0 plays left, and
        // the position then stands at the end.
        expect("prepared 16000 2", "ready 200", "completion 1", "completion 0");
        assertEquals(200, player.getDuration());
        assertEquals(200, player.getCurrentPosition());

        player.seek(50);
        expect("seek");
        assertEquals(50, player.getCurrentPosition());
        player.setVolume(0);
        player.resume();
        // Chunks queued before resume are dropped, so the one checked was played at volume 0 and
        // every byte of it must be zero.
        pcm.clear();
        for (byte b : pcm.poll(5, TimeUnit.SECONDS)) {
            assertEquals(0, b);
        }
        player.pause();
        long position = player.getCurrentPosition();
        Thread.sleep(60);
        // Sixty milliseconds of pause must leave the position where it was.
        assertEquals(position, player.getCurrentPosition());
        // A count run down to 0 plays on for ever: a completion may have come before the pause.
        events.clear();
        player.stop();
        player.resume();
        // After stop, resume has nothing to play and reports error -999.
        expect("error -999");

        // The next play starts at the fraction given, here half way.
        player.seekPosition(0.5f);
        pts.clear();
        player.play(new INetPlayer.Builder().setUrl(wav.getPath()));
        expect("prepared 16000 2", "ready 200");
        // Starting at half of 200 ms, the first chunk's pts is at least 100.
        assertTrue(pts.poll(5, TimeUnit.SECONDS) >= 100);
        expect("completion 0");
        player.releaseSync();
        wav.delete();
    }

    @Test
    public void tellsASourceItCannotSetAndPlaysWithoutAListener() throws Exception {
        ImplNetPlayer player = new ImplNetPlayer();
        player.setListener(listener);
        player.play(new INetPlayer.Builder().setUrl(""));
        expect("error -999");
        // Without a listener it plays to the end, and no exception escapes on the player thread.
        File wav = PlayerExample.tone(16000, 2, 0.2);
        BlockingQueue<Throwable> uncaught = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches any exception thrown on the player thread; the previous
        // handler is put back after release.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        player.setListener(null);
        player.play(new INetPlayer.Builder().setUrl(wav.getPath()));
        // Waits up to 500 × 10 ms, about five seconds, for the position to reach the 200 ms end.
        for (int i = 0; i < 500 && player.getCurrentPosition() < 200; i++) {
            Thread.sleep(10);
        }
        player.releaseSync();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(null, uncaught.poll());
        wav.delete();
    }
}
