package cn.rongcloud.rtc.wrapper;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.robolectric.RuntimeEnvironment;

/** The engine side the wrappers read, over a fresh SDK stand-in; its listener records every call as text. */
public class TestEngine implements IRTCEngineForInternal {
    public RCRTCEngine engine = RCRTCEngine.getInstance();
    private final RecordingListener listener = new RecordingListener();

    public TestEngine() {
        RCRTCEngine.getInstance().unInit();
        RTCServer.reset();
        RTCServer.connect("me");
        RCRTCEngine.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @Override
    public RCRTCEngine getEngine() {
        return engine;
    }

    @Override
    public IRCRTCIWListener getListener() {
        return listener;
    }

    /** Runs what is due on the main thread, then returns and forgets the calls recorded. */
    public List<String> idle() {
        return listener.idle();
    }

    public List<String> advance(long ms) {
        return listener.advance(ms);
    }

    /** A WAV file of this length (a multiple of 10 ms) holding the microphone's tone (level 2). */
    public static File wav(int ms) throws Exception {
        File file = File.createTempFile("rtc", ".wav");
        file.deleteOnExit();
        AudioFormat format = new AudioFormat(FrameSource.SAMPLE_RATE, 16, 1, true, false);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int tick = 0; tick < ms / FrameSource.TICK_MS; tick++) {
            data.writeBytes(FrameSource.tone(tick, 440));
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data.toByteArray()), format,
                ms * (FrameSource.SAMPLE_RATE / 1000L)), AudioFileFormat.Type.WAVE, file);
        return file;
    }
}
