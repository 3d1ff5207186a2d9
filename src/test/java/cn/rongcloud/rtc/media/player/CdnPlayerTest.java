/*
 * Checks RCPlayerEngine's CDN playback into an RCRTCVideoView, and what it reports to
 * RTCEngineImpl. The engine's getMessages list records each message sent as a string. Tests take
 * its size as a mark and search only the later entries, so messages from earlier steps or tests
 * don't count. Preparing reports through the shared listener, which queues "completion" or "error"
 * in results. Every test ends with release and then quitLooper.
 */
package cn.rongcloud.rtc.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.api.PlayerEventListener;
import cn.rongcloud.rtc.media.player.api.PlayerModuleUtils;
import cn.rongcloud.rtc.media.player.api.RCPlayerEngine;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CdnPlayerTest {
    private final RTCEngineImpl engine = RTCEngineImpl.getInstance();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final IPlayerPrepareListener listener = new IPlayerPrepareListener() {
        @Override
        public void onCompletion() {
            results.add("completion");
        }

        @Override
        public void onError() {
            results.add("error");
        }
    };

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, so about 5 seconds. The condition is checked once
        // more so a timeout fails with an assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The engine messages sent since the first mark ones. */
    private List<String> messagesSince(int mark) {
        // A view over the engine's live list. mark must not exceed its current size.
        List<String> messages = engine.getMessages();
        return messages.subList(mark, messages.size());
    }

    @Test
    public void playsTheLiveStreamIntoTheViewAndTellsTheEngine() throws Exception {
        RCRTCVideoView view = new RCRTCVideoView(RuntimeEnvironment.getApplication());
        RCPlayerEngine player = new RCPlayerEngine();
        int mark = engine.getMessages().size();
        // The 10 passed here matches the fpsDecode of 10.00 checked below, and switching with 5
        // gives 5.00.
        player.prepare("https://cdn.test/live", view, 10, 0, listener);
        assertEquals("completion", results.poll(5, TimeUnit.SECONDS));
        await(() -> messagesSince(mark).contains("5042 320 240 1 1"));
        player.start();
        await(() -> messagesSince(mark).contains("5041 3"));
        // Frames keep coming in real time, at 10 a second.
        await(() -> view.getFramesRendered() >= 5);
        assertEquals(320, view.getFrameWidth());
        assertTrue(PlayerModuleUtils.getStatusJSON().contains("\"codecType\":\"avcodec\",\"fpsDecode\":\"10.00\""));

        // Pause tears the player down; restore plays the same stream into the same view again.
        player.pause();
        // The mark is taken after pause, so only messages sent by restore can satisfy the waits
        // that follow.
        int paused = engine.getMessages().size();
        player.restore(null, listener);
        assertEquals("completion", results.poll(5, TimeUnit.SECONDS));
        await(() -> messagesSince(paused).contains("5041 3"));
        await(() -> view.getFramesRendered() > 0);

        int switched = engine.getMessages().size();
        // Switching address reports completion through the same listener and sends the same
        // message as start did.
        player.switchPlaybackAddress("https://cdn.test/other", 5, listener);
        assertEquals("completion", results.poll(5, TimeUnit.SECONDS));
        await(() -> messagesSince(switched).contains("5041 3"));
        assertTrue(PlayerModuleUtils.getStatusJSON().contains("\"fpsDecode\":\"5.00\""));
        player.release();
        player.quitLooper();
    }

    @Test
    public void preparingAgainEndsTheFormerTexturesThread() throws Exception {
        RCRTCVideoView view = new RCRTCVideoView(RuntimeEnvironment.getApplication());
        RCPlayerEngine player = new RCPlayerEngine();
        player.prepare("https://cdn.test/live", view, 10, 0, listener);
        // Two prepares in a row each report completion.
        player.prepare("https://cdn.test/live", view, 10, 0, listener);
        assertEquals("completion", results.poll(5, TimeUnit.SECONDS));
        assertEquals("completion", results.poll(5, TimeUnit.SECONDS));
        player.release();
        player.quitLooper();
        // After release and quitLooper, each thread whose name starts with "RCPlayer" must end
        // within 5 seconds of its join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RCPlayer")) {
                thread.join(5000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }

    @Test
    public void asksTheEngineToReconnectTwiceBeforeItReportsAnError() {
        // A null argument is passed to the constructor, and the listener's callbacks are called
        // directly with null players.
        PlayerEventListener listener = new PlayerEventListener(null);
        int mark = engine.getMessages().size();
        listener.onError(null, -10000, 0);
        listener.onError(null, -10000, 0);
        listener.onError(null, -10000, 0);
        listener.onInfo(null, 3, 0);
        listener.onError(null, 100, 0);
        // The first two -10000 errors each send "5057", and the third sends "5039 50019". The info
        // then sends "5041 3", and the error with code 100 after it sends "5057" again.
        assertEquals(List.of("5057", "5057", "5039 50019", "5041 3", "5057"), messagesSince(mark));
    }
}
