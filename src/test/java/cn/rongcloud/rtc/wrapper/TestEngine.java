package cn.rongcloud.rtc.wrapper;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import java.io.ByteArrayInputStream;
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

    /** A silent 8 kHz mono WAV file of this length. */
    public static File wav(int ms) throws Exception {
        File file = File.createTempFile("rtc", ".wav");
        file.deleteOnExit();
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        byte[] data = new byte[ms * 16];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, ms * 8L),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }
}
