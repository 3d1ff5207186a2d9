package cn.rongcloud.rtc.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.robolectric.RuntimeEnvironment;

/** The engine side the wrappers read, over a fresh SDK stand-in; its listener records every call as text. */
public class TestEngine implements IRTCEngineForInternal {
    public final List<String> calls = new ArrayList<>();
    public RCRTCEngine engine = RCRTCEngine.getInstance();
    private final IRCRTCIWListener listener = (IRCRTCIWListener) Proxy.newProxyInstance(
            IRCRTCIWListener.class.getClassLoader(), new Class<?>[] {IRCRTCIWListener.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
                }
                calls.add(method.getName() + "(" + (args == null ? "" : Arrays.stream(args).map(String::valueOf)
                        .collect(Collectors.joining(", "))) + ")");
                return null;
            });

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
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>(calls);
        calls.clear();
        return got;
    }

    public List<String> advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return idle();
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
