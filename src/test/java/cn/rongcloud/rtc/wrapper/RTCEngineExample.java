package cn.rongcloud.rtc.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine over the RTC SDK stand-in: it joins a room as a meeting member and publishes, the
 * server side brings a second user who publishes, the engine subscribes to that user, mixes a WAV
 * file in and leaves. Each call's code and every callback are printed.
 * Run: mvn -q -B test-compile exec:java -Drun.class=cn.rongcloud.rtc.wrapper.RTCEngineExample
 */
public class RTCEngineExample {
    public static void main(String[] args) throws Exception {
        RTCServer.connect("alice");
        RCRTCIWEngine engine = RCRTCIWEngine.create(RuntimeEnvironment.getApplication());
        engine.setListener(new RecordingListener(call -> System.out.println("    " + call)));

        call("joinRoom(room1, MEETING_MEMBER)", engine.joinRoom("room1",
                RCRTCIWRoomSetup.Builder.create().withRole(RCRTCIWRole.MEETING_MEMBER).build()));
        call("publish(AUDIO_VIDEO)", engine.publish(RCRTCIWMediaType.AUDIO_VIDEO));
        System.out.println("server: bob joins room1 and publishes his camera and microphone");
        RTCServer.userPublished("room1", "bob", RTCServer.DEFAULT_TAG, RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        run(0);
        call("subscribe(bob, AUDIO_VIDEO)", engine.subscribe("bob", RCRTCIWMediaType.AUDIO_VIDEO));
        call("startAudioMixing(1 s WAV, MIX, publish, 1 cycle)",
                engine.startAudioMixing(TestEngine.wav(1000).toURI(), RCRTCIWAudioMixingMode.MIX, true, 1));
        System.out.println("1.1 s later:");
        run(1100);
        call("leaveRoom()", engine.leaveRoom());
        engine.destroy();
    }

    private static void call(String what, int code) {
        System.out.println(what + " -> " + code);
        run(0);
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
