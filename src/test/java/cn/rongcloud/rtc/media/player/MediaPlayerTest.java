/*
 * Checks RCMediaPlayerWrapper's state changes, audio and video frames, error codes and the ending
 * of its threads. setUp makes a WAV tone and a player whose listeners feed four queues: states
 * with errors, video sizes, audio frames and video frames. Tests poll these queues with 5-second
 * timeouts. The static destroy is also used by AudioTrackProxyTest to wait out the player's
 * threads.
 */
package cn.rongcloud.rtc.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.media.player.api.IRCRTCMediaPlayer;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerAudioFrame;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerError;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerState;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerStreamType;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerVideoFrame;
import cn.rongcloud.rtc.media.player.api.callback.RCRTCMediaPlayerEventListener;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerImpl;
import cn.rongcloud.rtc.media.player.impl.RCMediaPlayerWrapper;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
    /**
     * The thread names the player's threads use: one of these prefixes followed by an underscore.
     */
    private static final String PLAYER_THREADS =
            "(MPT|MediaPlayerCallbackThread|PlayerStateChangedThread|TextureThread)_.*";
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> sizes = new LinkedBlockingQueue<>();
    private final BlockingQueue<RCRTCMediaPlayerAudioFrame> audio = new LinkedBlockingQueue<>();
    private final BlockingQueue<RCRTCMediaPlayerVideoFrame> video = new LinkedBlockingQueue<>();
    private RCMediaPlayerWrapper player;
    private File wav;

    @Before
    public void setUp() throws Exception {
        wav = PlayerExample.tone(16000, 2, 0.2);
        player = new RCMediaPlayerWrapper();
        player.registerEventListener(new RCRTCMediaPlayerEventListener() {
            @Override
            public void onPlayerStateChanged(IRCRTCMediaPlayer p, RCRTCMediaPlayerState state, RCRTCMediaPlayerError error) {
                // Each state arrives as "STATE ERROR", for example "OPENED NONE".
                events.add(state + " " + error);
            }

            @Override
            public void onVideoSizeChanged(IRCRTCMediaPlayer p, int width, int height) {
                sizes.add(width + "x" + height);
            }
        });
        player.registerAudioFrameListener(audio::add);
        player.registerVideoFrameListener(video::add);
    }

    @After
    public void tearDown() throws Exception {
        destroy(player);
        wav.delete();
    }

    /**
     * Takes the events in order. A null from a timed-out poll fails the comparison.
     */
    private void expect(String... expected) throws InterruptedException {
        for (String event : expected) {
            assertEquals(event, events.poll(5, TimeUnit.SECONDS));
        }
    }

    /** Destroys the player and waits until its threads have ended. */
    static void destroy(IRCRTCMediaPlayer player) throws InterruptedException {
        player.destroy();
        // Each join waits at most 5 seconds and does not fail on its own. endsItsThreadsAtDestroy
        // checks afterwards that none are left.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches(PLAYER_THREADS)) {
                thread.join(5000);
            }
        }
    }

    @Test
    public void playsAWavFileAndHandsOnItsStatesAndAudio() throws Exception {
        assertEquals(0, player.open(wav.getPath()));
        expect("OPENING NONE", "OPENED NONE");
        RCRTCMediaInfo info = player.getStreamInfo().get(0);
        assertEquals(RCRTCMediaPlayerStreamType.AUDIO, info.getStreamType());
        assertEquals(16000, info.getAudioSampleRate());
        assertEquals(2, info.getAudioChannels());
        assertEquals(0, player.play());
        expect("PLAYING NONE");
        // The player's audio sink is mono 8 kHz: 20 ms of 16-bit samples a frame.
        RCRTCMediaPlayerAudioFrame frame = audio.poll(5, TimeUnit.SECONDS);
        assertEquals(1, frame.getChannels());
        assertEquals(8000, frame.getSampleRate());
        assertEquals(2, frame.getBytesPerSample());
        // 20 ms at 8 kHz is 160 samples, times 1 channel times 2 bytes, which gives 320.
        assertEquals(320, frame.getBytes().length);
        // A negative volume is accepted with 0 and reads back as 0.
        assertEquals(0, player.setVolume(-5));
        assertEquals(0, player.getVolume());
        audio.clear();
        // The first frame may have left the player before the volume changed.
        audio.poll(5, TimeUnit.SECONDS);
        // Every byte of a frame made after the volume change is 0.
        for (byte b : audio.poll(5, TimeUnit.SECONDS).getBytes()) {
            assertEquals(0, b);
        }
        assertEquals(0, player.pause());
        expect("PAUSE NONE");
        assertEquals(0, player.play());
        expect("PLAYING NONE");
        destroy(player);
        // Destroying brings the player back to the IDE state.
        expect("IDE NONE");
    }

    @Test
    public void showsTheVideoOfALiveSourceInItsViewAndToItsListenerOnlyWhilePlaying() throws Exception {
        RCRTCVideoView view = new RCRTCVideoView(RuntimeEnvironment.getApplication());
        player.getVolume(); // waits on the player thread until it has made the player
        player.setVideoView(view);
        // Runs the tasks pending on the main looper before the view is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(view, player.getVideoView());
        assertEquals(0, player.open("https://cdn.test/live.flv"));
        expect("OPENING NONE", "OPENED NONE");
        assertEquals("320x240", sizes.poll(5, TimeUnit.SECONDS));
        assertEquals(0, player.play());
        expect("PLAYING NONE");
        RCRTCMediaPlayerVideoFrame frame = video.poll(5, TimeUnit.SECONDS);
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        // Frames keep coming in real time, at 15 a second.
        for (int i = 0; i < 500 && view.getFramesRendered() < 6; i++) {
            Thread.sleep(10);
        }
        assertTrue(view.getFramesRendered() >= 6);
        assertEquals(320, view.getFrameWidth());
        assertEquals(0, player.pause());
        expect("PAUSE NONE");
        // The 200 ms wait lets frames already on their way land. After that the count must stay
        // still for 300 ms.
        Thread.sleep(200);
        long paused = view.getFramesRendered();
        Thread.sleep(300);
        assertEquals(paused, view.getFramesRendered());
        RCRTCMediaInfo info = player.getStreamInfo().get(0);
        assertEquals(RCRTCMediaPlayerStreamType.VIDEO, info.getStreamType());
        assertEquals(15, info.getVideoFrameRate());
        assertEquals(240, info.getVideoHeight());
    }

    @Test
    public void refusesWhatItCannotOpenAndCallsAfterDestroy() throws Exception {
        // An empty URL fails at once with URL_CANNOT_EMPTY. A missing file is accepted with 0 and
        // fails later, with the INTERNAL_ERROR event.
        assertEquals(RCRTCMediaPlayerError.URL_CANNOT_EMPTY.getValue(), player.open(""));
        assertEquals(0, player.open(new File(wav.getParent(), "missing.wav").getPath()));
        expect("OPENING NONE", "IDE INTERNAL_ERROR");
        // Back in IDE, the player opens again.
        assertEquals(0, player.open(wav.getPath()));
        expect("OPENING NONE", "OPENED NONE");
        // A second open while OPENED returns ONLY_PLAYER_IDLE_CALLS_OPEN_METHOD.
        assertEquals(RCRTCMediaPlayerError.ONLY_PLAYER_IDLE_CALLS_OPEN_METHOD.getValue(), player.open(wav.getPath()));
        destroy(player);
        expect("IDE NONE");
        int destroyed = RCRTCMediaPlayerError.DESTROYED.getValue();
        // After destroy, play, pause and setVolume return DESTROYED, getVolume returns 0 and the
        // stream info is empty.
        assertEquals(destroyed, player.play());
        assertEquals(destroyed, player.pause());
        assertEquals(destroyed, player.setVolume(50));
        assertEquals(0, player.getVolume());
        assertTrue(player.getStreamInfo().isEmpty());
    }

    @Test
    public void endsItsThreadsAtDestroyAndCallsRightAfterFindItDestroyed() throws Exception {
        assertEquals(0, player.open("https://cdn.test/live.flv"));
        expect("OPENING NONE", "OPENED NONE");
        // destroy is called without waiting. play right after it already returns DESTROYED, yet
        // open returns 0 and leads to OPENING and OPENED after IDE.
        player.destroy();
        assertEquals(RCRTCMediaPlayerError.DESTROYED.getValue(), player.play());
        assertEquals(0, player.open(wav.getPath()));
        expect("IDE NONE", "OPENING NONE", "OPENED NONE");
        destroy(player);
        expect("IDE NONE");
        // No thread matching PLAYER_THREADS is left alive.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.getName(), thread.getName().matches(PLAYER_THREADS));
        }
        // The implementation itself opens again after its destroy.
        RCMediaPlayerImpl impl = new RCMediaPlayerImpl("impl");
        impl.registerEventListener((p, state, error) -> events.add(state + " " + error));
        assertEquals(0, impl.open(wav.getPath()));
        expect("OPENING NONE", "OPENED NONE");
        impl.destroy();
        expect("IDE NONE");
        assertEquals(0, impl.open(wav.getPath()));
        destroy(impl);
    }

    @Test
    public void tellsItsStatesToAnEventListenerRegisteredAgain() throws Exception {
        RCRTCMediaPlayerEventListener again = (p, state, error) -> events.add(state + " " + error);
        // After unregistering, a new listener gets the states. Registering null and then the same
        // listener again still delivers PLAYING.
        player.unRegisterEventListener();
        player.registerEventListener(again);
        assertEquals(0, player.open(wav.getPath()));
        expect("OPENING NONE", "OPENED NONE");
        player.registerEventListener(null);
        player.registerEventListener(again);
        assertEquals(0, player.play());
        expect("PLAYING NONE");
    }
}
