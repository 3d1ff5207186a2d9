/*
 * Drives the audio mixing and audio effect wrappers over a freshly reset TestEngine. Each test
 * checks both the int code a call returns at once and the callback texts that appear after idling
 * or advancing the main looper. Timing is checked by advancing the looper clock in exact
 * millisecond steps.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import static org.junit.Assert.assertEquals;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.wrapper.TestEngine;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import java.io.File;
import java.net.URI;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioWrappersTest {
    /**
     * This path should not exist, so any load from it fails.
     */
    private static final URI MISSING = new File("/no/such.wav").toURI();
    /**
     * Built per test instance, so each test starts with a reset, re-initialised engine.
     */
    private final TestEngine e = new TestEngine();

    @Test
    public void mixingPlaysTheFileForItsLengthAndLoops() throws Exception {
        RTCAudioMixerWrapper mw = new RTCAudioMixerWrapper(e);
        URI wav = TestEngine.wav(1000).toURI();
        assertEquals(RCRTCIWErrorCode.PARAM_ERROR.getCode(), mw.startAudioMixing(null, RCRTCIWAudioMixingMode.MIX, true, 1));
        assertEquals(RCRTCIWErrorCode.START_AUDIO_MIX_FAILED.getCode(),
                mw.startAudioMixing(MISSING, RCRTCIWAudioMixingMode.MIX, true, 1));
        e.idle();

        // A 1000 ms file played with cycle count 2.
        assertEquals(0, mw.startAudioMixing(wav, RCRTCIWAudioMixingMode.MIX, true, 2));
        assertEquals(List.of("onAudioMixingStarted()"), e.idle());
        assertEquals(1000, mw.getAudioMixingDuration());
        // Two progress reports come within the first 500 ms. The position after that is 0.5, a
        // fraction of the 1000 ms length.
        assertEquals(List.of("onAudioMixingProgressReported(0.2)", "onAudioMixingProgressReported(0.4)"), e.advance(500));
        assertEquals(0, mw.pauseAudioMixing());
        assertEquals(List.of("onAudioMixingPaused()"), e.advance(1000));
        // A full second spent paused leaves the position at 0.5, so time does not run while
        // paused.
        assertEquals(0.5, mw.getAudioMixingPosition(), 0.001);
        assertEquals(0, mw.setAudioMixingPosition(0.75));
        assertEquals(0, mw.resumeAudioMixing());
        // After seeking to 0.75, 250 ms of the first pass remain, plus 1000 ms for the second.
        // This fits within 1300 ms, so the run ends with Finished, and resume reports Started
        // again.
        List<String> got = e.advance(1300);
        assertEquals("onAudioMixingStarted()", got.get(0));
        assertEquals("onAudioMixingFinished()", got.get(got.size() - 1));
        // Everything between Started and Finished must be a progress report.
        assertEquals(got.size() - 2, got.stream().filter(c -> c.startsWith("onAudioMixingProgress")).count());

        assertEquals(0, mw.startAudioMixing(wav, RCRTCIWAudioMixingMode.REPLACE, false, -1));
        assertEquals(0, mw.stopAudioMixing());
        assertEquals(List.of("onAudioMixingStarted()", "onAudioMixingStopped()"), e.idle());
        assertEquals(0, mw.adjustAudioMixingVolume(30));
        assertEquals(30, mw.getAudioMixingPublishVolume());
        mw.release();
        assertEquals(RCRTCIWErrorCode.ENGINE_DESTROYED.getCode(), mw.getAudioMixingPlaybackVolume());
    }

    @Test
    public void effectsLoadFromFilesPlayTheirLoopsAndFinish() throws Exception {
        RTCAudioEffectWrapper ew = new RTCAudioEffectWrapper(e);
        URI wav = TestEngine.wav(300).toURI();
        // A null engine gives ENGINE_DESTROYED, while an engine that is only uninitialised gives
        // RTC_ENGINE_NOT_INIT.
        e.engine = null;
        assertEquals(RCRTCIWErrorCode.ENGINE_DESTROYED.getCode(), ew.createAudioEffect(wav, 1));
        e.engine = RCRTCEngine.getInstance();
        e.engine.unInit();
        assertEquals(RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode(), ew.playAudioEffect(1, 50, 0));
        e.engine.init(RuntimeEnvironment.getApplication(), null);

        assertEquals(0, ew.createAudioEffect(wav, 1));
        assertEquals(0, ew.createAudioEffect(MISSING, 2));
        // A failed load still returns 0 from the call; the failure shows only as a nonzero code in
        // the created callback for id 2.
        assertEquals(List.of("onAudioEffectCreated(1, 0, )", "onAudioEffectCreated(2, 50015, )"), e.idle());
        assertEquals(50016, ew.playAudioEffect(2, 50, 0));
        assertEquals(0, ew.playAudioEffect(1, 40, 1));
        assertEquals(40, ew.getAudioEffectVolume(1));
        // With a 300 ms file and loop argument 1, the finish arrives exactly at 600 ms, which is
        // two passes.
        assertEquals(List.of(), e.advance(590));
        assertEquals(List.of("onAudioEffectFinished(1)"), e.advance(10));

        assertEquals(0, ew.playAudioEffect(1, 40, 0));
        assertEquals(0, ew.pauseAudioEffect(1));
        // A paused effect does not finish however long the clock runs.
        assertEquals(List.of(), e.advance(1000));
        assertEquals(0, ew.resumeAudioEffect(1));
        assertEquals(List.of("onAudioEffectFinished(1)"), e.advance(300));
        assertEquals(0, ew.releaseAudioEffect(1));
        // After release, the volume query gives the same code as playing the effect that failed to
        // load.
        assertEquals(50016, ew.getAudioEffectVolume(1));
    }
}
