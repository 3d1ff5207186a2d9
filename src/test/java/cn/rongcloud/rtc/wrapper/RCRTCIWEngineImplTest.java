/*
 * Runs each engine call through RCRTCIWEngine.create against RTCServer and RCRTCEngine and asserts
 * both the returned codes and the calls recorded by RecordingListener. Before each test the server
 * is reset, user "me" connected and a fresh engine given the listener; after it the current engine
 * is destroyed, so a test that replaces the engine must reassign the field. Results are read back
 * as the lists l.idle() and l.advance(ms) return, compared in order with callback strings, and as
 * frame counts, widths and audio levels from views and frame listeners. Codes are 0 for success,
 * PARAM for rejected arguments and DESTROYED after destroy.
 */
package cn.rongcloud.rtc.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWAudioConfig;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWVideoConfig;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCameraCaptureOrientation;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkProbeStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoResolution;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWLocalDeviceErrorListener;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWNetworkProbeListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWStatusListener;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntPredicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Each job of the engine, through RCRTCIWEngine.create over the RTC SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RCRTCIWEngineImplTest {
    /**
     * Stream tag used for a user's ordinary audio and video when the server is told of a publish;
     * custom streams use their own tag, such as "screen".
     */
    static final String RTC = RTCServer.DEFAULT_TAG;
    /**
     * Codes the engine returns: 1 when arguments are refused, 2 once destroyed and also for
     * live-mix settings by a user with no live publish.
     */
    static final int PARAM = 1;
    static final int DESTROYED = 2;

    final Application app = RuntimeEnvironment.getApplication();
    final RecordingListener l = new RecordingListener();
    RCRTCIWEngine engine;

    /**
     * Resetting the server first keeps rooms, published users and stored sei of one test out of
     * the next; the connected user "me" is what preconnect and the stored sei are checked against.
     */
    @Before
    public void create() {
        RTCServer.reset();
        RTCServer.connect("me");
        engine = RCRTCIWEngine.create(app);
        engine.setListener(l);
    }

    @After
    public void destroy() {
        engine.destroy();
    }

    /**
     * Asserts the join returned 0 and discards the calls l.idle() returns, so joining's own
     * callbacks stay out of the next expected list.
     */
    void join(RCRTCIWRole role) {
        assertEquals(0, engine.joinRoom("r", RCRTCIWRoomSetup.Builder.create().withRole(role).build()));
        l.idle();
    }

    /** The level, 0 to 9, of a frame's 16-bit samples. */
    static int level(byte[] pcm) {
        return FrameSource.level(pcm);
    }

    @Test
    public void createWithoutSetupReportsEngineEventsAndDestroyEndsIt() {
        engine.destroy();
        // The engine from setup is replaced by one made with a null setup; the field is reassigned
        // so the teardown destroys this one.
        engine = RCRTCIWEngine.create(app, null);
        engine.setListener(l);
        assertEquals(0, engine.setLocalDeviceErrorListener(new IRCRTCIWLocalDeviceErrorListener() {
            @Override
            public void onAudioDeviceError(RCRTCIWAudioDeviceErrorType type) {
                l.calls.add("audio " + type);
            }

            @Override
            public void onVideoDeviceError(RCRTCIWVideoDeviceErrorType type) {
                l.calls.add("video " + type);
            }
        }));
        // The session id is null until a room is joined.
        assertNull(engine.getSessionId());
        join(RCRTCIWRole.MEETING_MEMBER);
        String session = engine.getSessionId();
        assertNotNull(session);

        IRCRTCEngineEventListener sdk = RCRTCEngine.getInstance().getEventListener();
        sdk.onLocalAudioEventNotify(RCRTCAudioEventCode.IN_INTERRUPTION);
        sdk.onLocalVideoEventNotify(RCRTCVideoEventCode.END_CAMERA_ERROR_UNKNOWN);
        RTCServer.error(RTCErrorCode.NOT_CONNECTED);
        RTCServer.kick("r", RCRTCParamsType.RCRTCKickedReason.OTHER_DEVICE_JOINED);
        // The device error listener adds to l.calls itself, so its entries land in the same
        // ordered list as the engine's onError and onKicked.
        assertEquals(List.of("audio IN_INTERRUPTION", "video END_CAMERA_ERROR_UNKNOWN",
                "onError(50003, Not connected to the server)", "onKicked(r, OTHER_DEVICE_JOINED)"), l.idle());
        // The kick resets the room state: publishing needs a room again, and a new stay a new session.
        assertEquals(4, engine.publish(RCRTCIWMediaType.AUDIO));
        join(RCRTCIWRole.MEETING_MEMBER);
        assertNotEquals(session, engine.getSessionId());

        // Destroy clears the session id; afterwards leaveRoom returns DESTROYED and server events
        // reach no listener, so nothing is recorded.
        engine.destroy();
        assertNull(engine.getSessionId());
        assertEquals(DESTROYED, engine.leaveRoom());
        RTCServer.userJoined("r", "u2");
        RTCServer.error(RTCErrorCode.NOT_CONNECTED);
        assertEquals(List.of(), l.idle());
    }

    @Test
    public void preconnectNeedsAConnectedUserAndAUsableMediaUrl() {
        assertEquals(0, engine.preconnectToMediaServer());
        RTCServer.connect(null);
        // With no connected user, preconnect fails with the NOT_CONNECTED value.
        assertEquals(RTCErrorCode.NOT_CONNECTED.getValue(), engine.preconnectToMediaServer());
        RTCServer.connect("me");
        engine.destroy();
        engine = RCRTCIWEngine.create(app, cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup.Builder.create()
                .withMediaUrl("no host").build());
        // A media URL of "no host" makes preconnect fail with PARAMETER_ERROR; this engine has no
        // listener set and is destroyed by the teardown.
        assertEquals(RTCErrorCode.PARAMETER_ERROR.getValue(), engine.preconnectToMediaServer());
    }

    @Test
    public void joinReplaysTheRoomPublishesAndLeaves() {
        // u2 publishes audio before "me" joins, so the join replays u2's arrival and publish, and
        // reports the audio as not muted.
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO);
        assertEquals(0, engine.joinRoom("r", RCRTCIWRoomSetup.Builder.create().withRole(RCRTCIWRole.MEETING_MEMBER).build()));
        assertEquals(List.of("onRoomJoined(0, )", "onUserJoined(r, u2)", "onRemotePublished(r, u2, AUDIO)",
                "onRemoteStateChanged(r, u2, AUDIO, false)"), l.idle());
        assertEquals(0, engine.publish(RCRTCIWMediaType.AUDIO_VIDEO));
        RTCServer.userMuted("r", "u2", RTC, RCRTCMediaType.AUDIO, true);
        RTCServer.userSwitchedRole("r", "u2", RCRTCLiveRole.BROADCASTER);
        RTCServer.userLeft("r", "u2");
        // Each server event for u2 comes back in order: the audio mute as state true, the
        // BROADCASTER role as LIVE_BROADCASTER, then the leave.
        assertEquals(List.of("onPublished(AUDIO_VIDEO, 0, )", "onRemoteStateChanged(r, u2, AUDIO, true)",
                "onRemoteLiveRoleSwitched(r, u2, LIVE_BROADCASTER)", "onUserLeft(r, u2)"), l.idle());
        assertEquals(0, engine.unpublish(RCRTCIWMediaType.VIDEO));
        assertEquals(0, engine.leaveRoom());
        // Unpublishing video alone reports VIDEO, and onRoomLeft follows it.
        assertEquals(List.of("onUnpublished(VIDEO, 0, )", "onRoomLeft(0, )"), l.idle());
    }

    /** shouldMute subscribes the normal stream without playing it; unmuting plays it. */
    @Test
    public void subscribeShowsAndMutesRemoteStreams() {
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        join(RCRTCIWRole.MEETING_MEMBER);
        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.subscribe(List.of("u2"), RCRTCIWMediaType.AUDIO_VIDEO, true));
        assertEquals(0, engine.setRemoteView("u2", view));
        // The view, set right after a muted subscribe, has drawn nothing once the subscribe result
        // has come within 500 ms.
        assertEquals(List.of("onSubscribed(u2, AUDIO_VIDEO, 0, )"), l.advance(500));
        assertEquals(0, view.getFramesRendered());

        assertEquals(0, engine.muteRemoteStream("u2", RCRTCIWMediaType.VIDEO, false));
        l.advance(1000);
        long frames = view.getFramesRendered();
        // Unmuted video reaches the view at about 16 frames in 1000 ms, give or take one, 480
        // wide.
        assertEquals(16, frames, 1);
        assertEquals(480, view.getFrameWidth());
        assertEquals(0, engine.removeRemoteView("u2"));
        l.advance(500);
        // Once the view is removed its count stays at the value read before.
        assertEquals(frames, view.getFramesRendered());

        assertEquals(0, engine.unsubscribe("u2", RCRTCIWMediaType.AUDIO_VIDEO));
        assertEquals(0, engine.subscribe("u2", RCRTCIWMediaType.AUDIO, false));
        // Subscribing audio unmuted reports a first frame right after onSubscribed; the muted
        // subscribe above reported none.
        assertEquals(List.of("onUnsubscribed(u2, AUDIO_VIDEO, 0, )", "onSubscribed(u2, AUDIO, 0, )",
                "onRemoteFirstFrame(r, u2, AUDIO)"), l.idle());
    }

    @Test
    public void cameraMicrophoneAndLocalView() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        // Camera 0 faces back and camera 1 front, so both BACK and FRONT can be picked and
        // switchCamera goes from one to the other.
        ShadowCamera.addCameraInfo(1, front);
        assertEquals(RCRTCIWCamera.NONE, engine.whichCamera());
        assertFalse(engine.isCameraFocusSupported());
        // With no camera on, whichCamera is NONE, focus is not supported and a focus point is
        // refused with PARAM.
        assertEquals(PARAM, engine.setCameraFocusPositionInPreview(0.5f, 0.5f));

        assertEquals(0, engine.enableCamera(true, RCRTCIWCamera.BACK));
        assertEquals(RCRTCIWCamera.BACK, engine.whichCamera());
        assertEquals(0, engine.switchCamera());
        assertEquals(RCRTCIWCamera.FRONT, engine.whichCamera());
        assertEquals(0, engine.switchToCamera(RCRTCIWCamera.BACK));
        assertEquals(RCRTCIWCamera.BACK, engine.whichCamera());
        // NONE is refused as a target to switch to.
        assertEquals(PARAM, engine.switchToCamera(RCRTCIWCamera.NONE));
        assertTrue(engine.isCameraExposurePositionSupported());
        assertEquals(0, engine.setCameraExposurePositionInPreview(0.2f, 0.8f));
        // Preview points are fractions: x 1.5 is refused while (0.2, 0.8) was accepted above.
        assertEquals(PARAM, engine.setCameraFocusPositionInPreview(1.5f, 0));
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertEquals(0, engine.setWatermark(mark, new PointF(0.1f, 0.1f), 0.2f));
        // The last watermark argument 2 is refused where 0.2 was taken.
        assertEquals(PARAM, engine.setWatermark(mark, new PointF(0.1f, 0.1f), 2f));
        assertEquals(0, engine.removeWatermark());

        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.setLocalView(view));
        assertEquals(0, engine.setCameraCaptureOrientation(RCRTCIWCameraCaptureOrientation.PORTRAIT));
        l.advance(200);
        assertTrue(view.getFramesRendered() > 0);
        assertEquals(640, view.getFrameWidth());
        assertEquals(0, engine.muteLocalStream(RCRTCIWMediaType.VIDEO, true));
        long frames = view.getFramesRendered();
        l.advance(200);
        // Muting local video stops the local view's count; unmuting and removing the view follow.
        assertEquals(frames, view.getFramesRendered());
        assertEquals(0, engine.muteLocalStream(RCRTCIWMediaType.VIDEO, false));
        assertEquals(0, engine.removeLocalView());
        assertEquals(0, engine.enableCamera(false));
        assertEquals(RCRTCIWCamera.NONE, engine.whichCamera());

        List<byte[]> captured = new ArrayList<>();
        assertEquals(0, engine.setLocalAudioCapturedListener(frame -> {
            captured.add(frame.getBytes());
            return null;
        }));
        assertEquals(0, engine.adjustLocalVolume(200));
        l.advance(100);
        // adjustLocalVolume(200) puts the captured level at 4, against level 2 at recording volume
        // 100 in the next test.
        assertEquals(4, level(captured.get(captured.size() - 1)));
        assertEquals(0, engine.enableMicrophone(false));
        l.advance(100);
        // A disabled microphone yields captured frames at level 0.
        assertEquals(0, level(captured.get(captured.size() - 1)));
    }

    @Test
    public void videoAndAudioConfigShapeWhatIsCaptured() {
        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.enableCamera(true));
        assertEquals(0, engine.setLocalView(view));
        assertEquals(0, engine.setVideoConfig(RCRTCIWVideoConfig.create()
                .setResolution(RCRTCIWVideoResolution.RESOLUTION_240_320).setFps(RCRTCIWVideoFps.FPS_10).setMirror(true)));
        l.advance(1000);
        // At FPS_10 the view draws 10 frames in 1000 ms, give or take one, 240 wide and mirrored.
        assertEquals(10, view.getFramesRendered(), 1);
        assertEquals(240, view.getFrameWidth());
        assertTrue(view.isMirror());

        List<byte[]> captured = new ArrayList<>();
        engine.setLocalAudioCapturedListener(frame -> {
            captured.add(frame.getBytes());
            return null;
        });
        assertEquals(0, engine.setAudioConfig(RCRTCIWAudioConfig.create().setRecordingVolume(0)));
        l.advance(100);
        assertEquals(0, level(captured.get(captured.size() - 1)));
        assertEquals(0, engine.setAudioConfig(RCRTCIWAudioConfig.create().setRecordingVolume(100)));
        l.advance(100);
        // Recording volume 0 gives level 0 in the newest captured frame and 100 gives 2.
        assertEquals(2, level(captured.get(captured.size() - 1)));
    }

    @Test
    public void frameListenersSeeLocalAndRemoteMedia() {
        List<String> got = new ArrayList<>();
        assertEquals(0, engine.enableCamera(true));
        assertEquals(0, engine.setLocalVideoProcessedListener(frame -> {
            got.add("local " + frame.getType() + " " + frame.getWidth() + "x" + frame.getHeight());
            // Returning the same frame leaves the local video as it was.
            return frame;
        }));
        // The echo test plays back what is captured, here the silence the writable listener returns.
        assertEquals(0, engine.setLocalAudioCapturedListener(frame -> new byte[frame.getBytes().length]));
        assertEquals(0, engine.setLocalAudioMixedListener(frame -> got.add("played " + level(frame.getBytes()))));
        // With 0, played frames show up within 70 ms, unlike startEchoTest(1) in the probe test,
        // which stays silent for 990 ms.
        assertEquals(0, engine.startEchoTest(0));
        l.advance(70);
        assertTrue(got.containsAll(List.of("local BUFFER_NV21 480x640", "played 0")));
        // Level 2 is what untouched capture plays at, so its absence shows the echo test played
        // the silent buffers the listener returned.
        assertFalse(got.contains("played 2"));
        engine.stopEchoTest();

        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        join(RCRTCIWRole.MEETING_MEMBER);
        engine.subscribe("u2", RCRTCIWMediaType.AUDIO_VIDEO);
        got.clear();
        assertEquals(0, engine.setRemoteVideoProcessedListener("u2", frame -> got.add("remote " + frame.getType())));
        assertEquals(0, engine.setRemoteAudioMixedListener(frame -> {
            got.add("mixed " + frame.getSampleRate());
            return null;
        }));
        l.advance(70);
        // Remote video reaches its listener as I420, while local frames above were NV21, and
        // remote audio is mixed at 48000 Hz.
        assertTrue(got.contains("remote BUFFER_I420"));
        assertTrue(got.contains("mixed 48000"));
        assertEquals(0, engine.muteAllRemoteAudioStreams(true));
        l.advance(10);
        got.clear();
        l.advance(100);
        // One 10 ms step is let pass and its entries dropped before checking, so mixed frames from
        // before the mute count for nothing.
        assertFalse(got.contains("mixed 48000"));
    }

    @Test
    public void customStreamsFromFilesPublishAndRemoteOnesSubscribe() throws Exception {
        // u2 publishes video under the custom tag "screen", which subscribeCustomStream names
        // below.
        RTCServer.userPublished("r", "u2", "screen", RCRTCMediaType.VIDEO);
        join(RCRTCIWRole.MEETING_MEMBER);
        URI wav = TestEngine.wav(300).toURI();
        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.createCustomStreamFromFile(wav, "file", false, true));
        assertEquals(0, engine.setCustomStreamVideoConfig("file",
                RCRTCIWVideoConfig.create().setResolution(RCRTCIWVideoResolution.RESOLUTION_180_320)));
        assertEquals(0, engine.setLocalCustomStreamView("file", view));
        assertEquals(0, engine.publishCustomStream("file"));
        assertEquals(List.of("onCustomStreamPublished(file, 0, )"), l.advance(100));
        // The 180x320 custom config makes the local custom view 180 wide.
        assertEquals(180, view.getFrameWidth());
        assertEquals(0, engine.muteLocalCustomStream("file", true));
        long frames = view.getFramesRendered();
        // With the stream muted the count stands still while the 300 ms file ends, and
        // onCustomStreamPublishFinished comes in the 200 ms after the first 100.
        assertEquals(List.of("onCustomStreamPublishFinished(file)"), l.advance(200));
        assertEquals(frames, view.getFramesRendered());

        // enable chooses between subscribing and unsubscribing.
        assertEquals(0, engine.subscribeCustomStream("u2", "screen", RCRTCIWMediaType.VIDEO, true));
        assertEquals(List.of("onCustomStreamSubscribed(u2, screen, VIDEO, 0, )",
                "onRemoteCustomStreamFirstFrame(r, u2, screen, VIDEO)"), l.idle());
        RCRTCIWView remote = new RCRTCIWView(app);
        assertEquals(0, engine.setRemoteCustomStreamView("u2", "screen", remote));
        assertEquals(0, engine.muteRemoteCustomStream("u2", "screen", RCRTCIWMediaType.VIDEO, true));
        l.advance(300);
        // Muted remote custom video draws no frames in 300 ms.
        assertEquals(0, remote.getFramesRendered());
        assertEquals(0, engine.removeRemoteCustomStreamView("u2", "screen"));
        assertEquals(0, engine.subscribeCustomStream("u2", "screen", RCRTCIWMediaType.VIDEO, false));
        assertEquals(List.of("onCustomStreamUnsubscribed(u2, screen, VIDEO, 0, )"), l.idle());
    }

    /** The second argument of the request calls names a user; leaving keeps the rooms bound. */
    @Test
    public void subRoomsJoinRequestAndLeave() {
        // u9 is put in room b on the server before the join, so entering b reports u9's arrival.
        RTCServer.userJoined("b", "u9");
        join(RCRTCIWRole.MEETING_MEMBER);
        assertEquals(0, engine.joinSubRoom("b"));
        assertEquals(0, engine.requestJoinSubRoom("b", "u9", false, "come"));
        assertEquals(0, engine.cancelJoinSubRoomRequest("b", "u9", "no"));
        assertEquals(List.of("onSubRoomJoined(b, 0, )", "onSubRoomBanded(b)", "onUserJoined(b, u9)",
                "onJoinSubRoomRequested(b, u9, 0, )", "onJoinSubRoomRequestCanceled(b, u9, 0, )"), l.idle());
        RTCServer.joinRequestReceived("b", "u9", "hi");
        // The incoming request's callback is drained so only the response's callback is compared.
        l.idle();
        assertEquals(0, engine.responseJoinSubRoomRequest("b", "u9", true, false, "ok"));
        assertEquals(List.of("onJoinSubRoomRequestResponded(b, u9, true, 0, )"), l.idle());

        assertEquals(0, engine.leaveSubRoom("b", true));
        assertEquals(List.of("onSubRoomLeft(b, 0, )"), l.idle());
        engine.leaveRoom();
        l.idle();
        engine.joinRoom("r", RCRTCIWRoomSetup.Builder.create().withRole(RCRTCIWRole.MEETING_MEMBER).build());
        // Joining r again reports b bound right after onRoomJoined, with no joinSubRoom call.
        assertEquals(List.of("onRoomJoined(0, )", "onSubRoomBanded(b)"), l.idle());
    }

    /** A muted mix subscription plays nothing, and liveStreaming is no tiny flag. */
    @Test
    public void liveMixCdnAndRoleSwitch() {
        join(RCRTCIWRole.LIVE_BROADCASTER);
        assertEquals(0, engine.publish(RCRTCIWMediaType.AUDIO_VIDEO));
        l.idle();
        assertEquals(0, engine.setLiveMixLayoutMode(RCRTCIWLiveMixLayoutMode.ADAPTIVE));
        assertEquals(0, engine.setLiveMixVideoFps(RCRTCIWVideoFps.FPS_15, true));
        assertEquals(0, engine.setLiveMixVideoBitrate(900, true));
        assertEquals(0, engine.addLiveCdn("rtmp://a"));
        assertEquals(0, engine.removeLiveCdn("rtmp://a"));
        // Fps and bitrate are set with true, yet both callbacks carry false; adding and removing
        // the CDN each report the URL.
        assertEquals(List.of("onLiveMixLayoutModeSet(0, )", "onLiveMixVideoFpsSet(false, 0, )",
                "onLiveMixVideoBitrateSet(false, 0, )", "onLiveCdnAdded(rtmp://a, 0, )",
                "onLiveCdnRemoved(rtmp://a, 0, )"), l.idle());

        RTCServer.liveMixPublished("r", RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        l.idle();
        assertEquals(0, engine.switchLiveRole(RCRTCIWRole.LIVE_AUDIENCE));
        // The mix is published before the switch, and onRemoteLiveMixPublished follows
        // onLiveRoleSwitched, with AUDIO and VIDEO reported together as AUDIO_VIDEO.
        assertEquals(List.of("onLiveRoleSwitched(LIVE_AUDIENCE, 0, )", "onRemoteLiveMixPublished(AUDIO_VIDEO)"), l.idle());
        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.subscribeLiveMix(RCRTCIWMediaType.AUDIO_VIDEO, true));
        assertEquals(0, engine.setLiveMixView(view));
        assertEquals(List.of("onLiveMixSubscribed(AUDIO_VIDEO, 0, )"), l.advance(300));
        // Subscribed with muting on, the mix view has no frames after 300 ms; unmuting video makes
        // it draw.
        assertEquals(0, view.getFramesRendered());
        assertEquals(0, engine.muteLiveMixStream(RCRTCIWMediaType.VIDEO, false));
        l.advance(300);
        assertTrue(view.getFramesRendered() > 0);
        assertEquals(0, engine.removeLiveMixView());
        assertEquals(0, engine.unsubscribeLiveMix(RCRTCIWMediaType.AUDIO_VIDEO));
        assertEquals(List.of("onLiveMixUnsubscribed(AUDIO_VIDEO, 0, )"), l.idle());
    }

    @Test
    public void innerCdnStream() {
        join(RCRTCIWRole.LIVE_BROADCASTER);
        engine.publish(RCRTCIWMediaType.AUDIO_VIDEO);
        l.idle();
        assertEquals(0, engine.enableLiveMixInnerCdnStream(true));
        assertEquals(List.of("onLiveMixInnerCdnStreamEnabled(true, 0, )"), l.idle());
        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.subscribeLiveMixInnerCdnStream());
        assertEquals(0, engine.setLiveMixInnerCdnStreamView(view));
        // 100x100 is refused with PARAM while 240x320 is taken.
        assertEquals(PARAM, engine.setLocalLiveMixInnerCdnVideoResolution(100, 100));
        assertEquals(0, engine.setLocalLiveMixInnerCdnVideoResolution(240, 320));
        assertEquals(0, engine.setLocalLiveMixInnerCdnVideoFps(RCRTCIWVideoFps.FPS_30));
        // containsAll is used, so other calls or another order among these three do not fail the
        // check.
        assertTrue(l.idle().containsAll(List.of("onLiveMixInnerCdnStreamSubscribed(0, )",
                "onLocalLiveMixInnerCdnVideoResolutionSet(0, )", "onLocalLiveMixInnerCdnVideoFpsSet(0, )")));
        l.advance(1000);
        // The view draws 33 frames in 1000 ms, give or take one, 240 wide from the resolution set
        // above.
        assertEquals(33, view.getFramesRendered(), 1);
        assertEquals(240, view.getFrameWidth());
        assertEquals(0, engine.muteLiveMixInnerCdnStream(true));
        assertEquals(0, engine.removeLiveMixInnerCdnStreamView());
        assertEquals(0, engine.unsubscribeLiveMixInnerCdnStream());
        assertEquals(List.of("onLiveMixInnerCdnStreamUnsubscribed(0, )"), l.idle());
    }

    /** publishToRemote is no playback flag: unpublished music is played here and mixed into nothing. */
    @Test
    public void audioMixingFromAnOffset() throws Exception {
        URI wav = TestEngine.wav(1000).toURI();
        // Starting at 0.5 of a 1000 ms file, mixing has 500 ms left, so onAudioMixingFinished is
        // the last call within 500 ms.
        assertEquals(0, engine.startAudioMixing(wav, RCRTCIWAudioMixingMode.MIX, false, 1, 0.5));
        // With publishing off, the shared mixer's mode stays NONE while playback is on.
        assertEquals(RCRTCAudioMixer.Mode.NONE, RCRTCAudioMixer.getInstance().getMode());
        assertTrue(RCRTCAudioMixer.getInstance().isPlayback());
        assertEquals(List.of("onAudioMixingStarted()"), l.idle());
        assertEquals(0.5, engine.getAudioMixingPosition(), 0.01);
        assertEquals(1000, engine.getAudioMixingDuration());
        List<String> got = l.advance(500);
        assertEquals("onAudioMixingFinished()", got.get(got.size() - 1));

        assertEquals(0, engine.startAudioMixing(wav, RCRTCIWAudioMixingMode.REPLACE, true, -1));
        // REPLACE with publishing on sets the mixer mode to REPLACE, and the publish volume reads
        // back as 30.
        assertEquals(RCRTCAudioMixer.Mode.REPLACE, RCRTCAudioMixer.getInstance().getMode());
        assertEquals(0, engine.adjustAudioMixingPublishVolume(30));
        assertEquals(30, engine.getAudioMixingPublishVolume());
        assertEquals(0, engine.stopAudioMixing());
        assertEquals(List.of("onAudioMixingStarted()", "onAudioMixingStopped()"), l.idle());
    }

    /** playAudioEffect plays loopCount more times at the effect's own volume; publishToRemote is no volume. */
    @Test
    public void audioEffectsPlayAtTheirOwnVolume() throws Exception {
        assertEquals(0, engine.createAudioEffect(TestEngine.wav(300).toURI(), 1));
        assertEquals(List.of("onAudioEffectCreated(1, 0, )"), l.idle());
        assertEquals(0, engine.adjustAudioEffectVolume(1, 30));
        assertEquals(0, engine.playAudioEffect(1, 1, 1));
        assertEquals(30, engine.getAudioEffectVolume(1));
        assertEquals(List.of(), l.advance(590));
        // A 300 ms effect with loopCount 1 plays twice, 600 ms: no call in the first 590 ms,
        // onAudioEffectFinished in the next 10.
        assertEquals(List.of("onAudioEffectFinished(1)"), l.advance(10));
        assertEquals(0, engine.adjustAllAudioEffectsVolume(60));
        assertEquals(60, engine.getAudioEffectsVolume());
        assertEquals(0, engine.releaseAudioEffect(1));
        // After release, id 1 is no longer loaded, so play fails with EFFECT_NOT_LOADED.
        assertEquals(RTCErrorCode.EFFECT_NOT_LOADED.getValue(), engine.playAudioEffect(1, 0, 0));
    }

    /** What is sent, whose level the statistics report: the mixing file as its mode says, and a playing effect. */
    @Test
    public void sentAudioCarriesTheMixingFileAndEffects() throws Exception {
        join(RCRTCIWRole.MEETING_MEMBER);
        assertEquals(0, engine.publish(RCRTCIWMediaType.AUDIO));
        List<Integer> sent = new ArrayList<>();
        assertEquals(0, engine.setStatsListener(new RCRTCIWStatusListener() {
            @Override
            public void onLocalAudioStats(RCRTCIWLocalAudioStats stats) {
                sent.add(stats.getVolume());
            }
        }));
        URI wav = TestEngine.wav(1000).toURI();
        // With the microphone off, only the file or an effect can raise the sent level.
        assertEquals(0, engine.enableMicrophone(false));
        // The mixer is one for the process and keeps its volumes.
        assertEquals(0, engine.adjustAudioMixingVolume(100));
        assertEquals(0, engine.startAudioMixing(wav, RCRTCIWAudioMixingMode.MIX, true, -1));
        assertTrue(within(sent, 1000, level -> level > 0));
        assertEquals(0, engine.stopAudioMixing());
        assertTrue(within(sent, 1000, level -> level == 0));

        assertEquals(0, engine.enableMicrophone(true));
        assertEquals(0, engine.startAudioMixing(wav, RCRTCIWAudioMixingMode.REPLACE, true, -1));
        assertEquals(0, engine.adjustAudioMixingPublishVolume(0));
        // In REPLACE mode the file takes the microphone's place, so publish volume 0 sends level 0
        // with the microphone on; stopping mixing brings its level back above 0.
        assertTrue(within(sent, 1000, level -> level == 0));
        assertEquals(0, engine.stopAudioMixing());
        assertTrue(within(sent, 1000, level -> level > 0));

        assertEquals(0, engine.enableMicrophone(false));
        assertEquals(0, engine.createAudioEffect(wav, 1));
        // Creating an effect sends nothing; playing it raises the level and stopping it brings it
        // back to 0.
        assertTrue(within(sent, 1000, level -> level == 0));
        assertEquals(0, engine.playAudioEffect(1, -1, 0));
        assertTrue(within(sent, 1000, level -> level > 0));
        assertEquals(0, engine.stopAudioEffect(1));
        assertTrue(within(sent, 1000, level -> level == 0));
    }

    /** What is played out, as the local mixed listener hears it: the subscribed remote audio and the mixing file. */
    @Test
    public void playoutCarriesTheRemoteAudioAndTheMixingFile() throws Exception {
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO);
        join(RCRTCIWRole.MEETING_MEMBER);
        List<Integer> heard = new ArrayList<>();
        assertEquals(0, engine.setLocalAudioMixedListener(frame -> heard.add(level(frame.getBytes()))));
        assertEquals(0, engine.subscribe("u2", RCRTCIWMediaType.AUDIO));
        assertTrue(within(heard, 100, level -> level > 0));
        assertEquals(0, engine.unsubscribe("u2", RCRTCIWMediaType.AUDIO));
        // Subscribed remote audio is heard above 0, and unsubscribing brings the played level to
        // 0.
        assertTrue(within(heard, 100, level -> level == 0));

        assertEquals(0, engine.adjustAudioMixingVolume(100));
        assertEquals(0, engine.startAudioMixing(TestEngine.wav(1000).toURI(), RCRTCIWAudioMixingMode.MIX, true, -1));
        assertTrue(within(heard, 100, level -> level == 2));
        assertEquals(0, engine.adjustAudioMixingPlaybackVolume(50));
        assertTrue(within(heard, 100, level -> level == 1));
        assertEquals(0, engine.adjustAudioMixingPlaybackVolume(0));
        // At mixing volume 100 the file plays at level 2; playback volume 50 halves it to 1 and 0
        // silences it.
        assertTrue(within(heard, 100, level -> level == 0));
    }

    /** Advances a step at a time, twenty steps at most, until the loudest level gathered in a step passes. */
    boolean within(List<Integer> levels, long stepMs, IntPredicate test) {
        for (int step = 0; step < 20; step++) {
            // Clearing before each step makes the maximum cover only that step; for stepMs 1000
            // the wait is 20 s at most.
            levels.clear();
            l.advance(stepMs);
            // A step with no levels counts as a miss, so a listener that stops firing fails after
            // twenty steps.
            if (!levels.isEmpty() && test.test(Collections.max(levels))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void audioRoutingFollowsHeadsetAndSpeaker() {
        List<RCRTCIWAudioDeviceType> routes = new ArrayList<>();
        assertEquals(0, engine.startAudioRouteing(app, routes::add));
        // A headset plug broadcast with state 1 is what turns the route to WIRED_HEADSET.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        l.idle();
        assertEquals(0, engine.enableSpeaker(true));
        assertEquals(0, engine.resetAudioRouteingState());
        l.idle();
        // Routes arrive in order of the steps: PHONE, WIRED_HEADSET, then SPEAKER twice, for
        // enableSpeaker and for the reset.
        assertEquals(List.of(RCRTCIWAudioDeviceType.PHONE, RCRTCIWAudioDeviceType.WIRED_HEADSET,
                RCRTCIWAudioDeviceType.SPEAKER, RCRTCIWAudioDeviceType.SPEAKER), routes);
        assertEquals(0, engine.stopAudioRouteing());
        engine.enableSpeaker(false);
        l.idle();
        // After stopAudioRouteing a speaker change adds no route, so the count stays 4.
        assertEquals(4, routes.size());
    }

    @Test
    public void networkProbeAndEchoTestBeforeJoining() {
        // RTT 40 and loss 3 set on the link come back in the probe's up and down stats.
        RTCServer.setLink(40, 3);
        List<String> got = new ArrayList<>();
        IRCRTCIWNetworkProbeListener probe = new IRCRTCIWNetworkProbeListener() {
            @Override
            public void onNetworkProbeFinished(int code, String msg) {
                got.add("finished " + code);
            }

            @Override
            public void onNetworkProbeUpLinkStats(RCRTCIWNetworkProbeStats stats) {
                got.add("up " + stats.getRtt() + " " + stats.getPacketLostRate());
            }

            @Override
            public void onNetworkProbeDownLinkStats(RCRTCIWNetworkProbeStats stats) {
                got.add("down " + stats.getRtt());
            }
        };
        assertEquals(0, engine.startNetworkProbe(probe));
        l.advance(10000);
        assertEquals(21, got.size());
        // The probe makes 21 calls in 10 s: up stats first, down stats second and the finish with
        // code 0 last.
        assertEquals(List.of("up 40 3.0", "down 40", "finished 0"), List.of(got.get(0), got.get(1), got.get(20)));

        List<Integer> played = new ArrayList<>();
        engine.setLocalAudioMixedListener(frame -> played.add(level(frame.getBytes())));
        assertEquals(0, engine.startEchoTest(1));
        l.advance(990);
        assertEquals(0, (int) played.stream().max(Integer::compare).get());
        played.clear();
        l.advance(100);
        // startEchoTest(1) plays nothing for the first 990 ms and plays back capture at level 2
        // within the next 100.
        assertEquals(2, (int) played.get(played.size() - 1));
        assertEquals(0, engine.stopEchoTest());
        played.clear();
        l.advance(100);
        // Stopping the echo test brings played audio back to 0.
        assertEquals(0, (int) played.stream().max(Integer::compare).get());

        join(RCRTCIWRole.MEETING_MEMBER);
        got.clear();
        assertEquals(RTCErrorCode.ALREADY_IN_ROOM.getValue(), engine.startEchoTest(1));
        assertEquals(0, engine.startNetworkProbe(probe));
        l.idle();
        // Once in a room the echo test is refused with ALREADY_IN_ROOM and the probe finishes at
        // once with PROBE_NOT_ALLOWED, with no stats.
        assertEquals(List.of("finished " + RTCErrorCode.PROBE_NOT_ALLOWED.getValue()), got);
    }

    @Test
    public void statsReportTheLinkAndEveryStream() {
        RTCServer.setLink(30, 0);
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        join(RCRTCIWRole.MEETING_MEMBER);
        engine.enableCamera(true);
        // The second argument adds a small local stream: stats list one video stream 720 wide and
        // not tiny and one 180 wide and tiny.
        engine.setVideoConfig(RCRTCIWVideoConfig.create(), true);
        engine.publish(RCRTCIWMediaType.AUDIO_VIDEO);
        engine.subscribe("u2", RCRTCIWMediaType.AUDIO_VIDEO);
        List<String> got = new ArrayList<>();
        assertEquals(0, engine.setStatsListener(new RCRTCIWStatusListener() {
            @Override
            public void onNetworkStats(RCRTCIWNetworkStats stats) {
                got.add("network " + stats.getRtt());
            }

            @Override
            public void onLocalAudioStats(RCRTCIWLocalAudioStats stats) {
                got.add("local audio");
            }

            @Override
            public void onLocalVideoStats(RCRTCIWLocalVideoStats stats) {
                got.add("local video " + stats.isTiny() + " " + stats.getWidth());
            }

            @Override
            public void onRemoteAudioStats(String roomId, String userId, RCRTCIWRemoteAudioStats stats) {
                got.add("remote audio " + userId);
            }

            @Override
            public void onRemoteVideoStats(String roomId, String userId, RCRTCIWRemoteVideoStats stats) {
                got.add("remote video " + userId + " " + stats.getWidth());
            }
        }));
        l.advance(1000);
        // In 1000 ms each kind is reported once, in this order; the RTT 30 set on the link reaches
        // the network stats.
        assertEquals(List.of("network 30", "local audio", "local video false 720", "local video true 180",
                "remote audio u2", "remote video u2 480"), got);
    }

    @Test
    public void seiIsSentOnceEnabledAndReceived() {
        join(RCRTCIWRole.MEETING_MEMBER);
        // Sending before enableSei fails with SEI_NOT_ENABLED even in a room.
        assertEquals(RTCErrorCode.SEI_NOT_ENABLED.getValue(), engine.sendSei("x"));
        assertEquals(0, engine.enableSei(true));
        assertEquals(List.of("onSeiEnabled(true, 0, )"), l.idle());
        assertEquals(0, engine.sendSei("x"));
        RTCServer.seiReceived("r", "u2", "hi");
        RTCServer.liveMixSeiReceived("r", "mix");
        // Sei received from a user and from the live mix reach separate callbacks.
        assertEquals(List.of("onSeiReceived(r, u2, hi)", "onLiveMixSeiReceived(mix)"), l.idle());
    }

    @Test
    public void earlyFailuresReturnTheirCodeAndNoCallbackFollows() throws Exception {
        RCRTCIWRoomSetup meeting = RCRTCIWRoomSetup.Builder.create().withRole(RCRTCIWRole.MEETING_MEMBER).build();
        RCRTCIWView view = new RCRTCIWView(app);
        // The array initializer calls each method in turn before any assertion, so all run and
        // every code is checked.
        for (int code : new int[] {engine.joinRoom(null, meeting), engine.subscribe((String) null, RCRTCIWMediaType.AUDIO),
                engine.createCustomStreamFromFile(null, "t", false, false), engine.startNetworkProbe(null),
                engine.setVideoConfig(null), engine.muteLocalStream(null, true), engine.startAudioRouteing(null, null)}) {
            assertEquals(PARAM, code);
        }
        // Calls that need a room return LOCAL_USER_NOT_IN_RTC_ROOM before any join.
        for (int code : new int[] {engine.publish(RCRTCIWMediaType.AUDIO), engine.subscribe("u2", RCRTCIWMediaType.AUDIO),
                engine.muteAllRemoteAudioStreams(true), engine.enableSei(true), engine.switchLiveRole(RCRTCIWRole.LIVE_AUDIENCE),
                engine.requestJoinSubRoom("b", "u9", true, "")}) {
            assertEquals(RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode(), code);
        }
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO);
        join(RCRTCIWRole.MEETING_MEMBER);
        // ghost never joined r, while u2 did, which the next loop uses to reach a missing stream
        // tag.
        for (int code : new int[] {engine.muteRemoteStream("ghost", RCRTCIWMediaType.AUDIO, true), engine.removeRemoteView("ghost"),
                engine.subscribeCustomStream("ghost", "s", RCRTCIWMediaType.VIDEO, true)}) {
            assertEquals(RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode(), code);
        }
        // STREAM_NOT_FIND covers a custom tag never created, a live mix never published and a
        // custom tag u2 does not publish.
        for (int code : new int[] {engine.publishCustomStream("nope"), engine.setLocalCustomStreamView("nope", view),
                engine.subscribeLiveMix(RCRTCIWMediaType.AUDIO), engine.muteRemoteCustomStream("u2", "nope", RCRTCIWMediaType.AUDIO, true)}) {
            assertEquals(RCRTCIWErrorCode.STREAM_NOT_FIND.getCode(), code);
        }
        // The live mix is held by a live publish; a meeting member has none.
        assertEquals(DESTROYED, engine.setLiveMixVideoFps(RCRTCIWVideoFps.FPS_15));
        assertEquals(DESTROYED, engine.addLiveCdn("rtmp://a"));
        // None of the failed calls above leads to a callback.
        assertEquals(List.of(), l.idle());

        engine.destroy();
        URI wav = TestEngine.wav(100).toURI();
        // After destroy each of these returns DESTROYED, even setting a listener to null, and
        // whichCamera reports NONE.
        for (int code : new int[] {engine.joinRoom("r", meeting), engine.enableCamera(true), engine.setStatsListener(null),
                engine.startEchoTest(1), engine.createCustomStreamFromFile(wav, "t", false, false),
                engine.startAudioMixing(wav, RCRTCIWAudioMixingMode.MIX, true, 1), engine.createAudioEffect(wav, 1),
                engine.startAudioRouteing(app, null), engine.setLocalAudioMixedListener(null)}) {
            assertEquals(DESTROYED, code);
        }
        assertEquals(RCRTCIWCamera.NONE, engine.whichCamera());
        assertEquals(List.of(), l.idle());
    }

    @Test
    public void seiIsCheckedAndKeptByTheServer() {
        join(RCRTCIWRole.MEETING_MEMBER);
        engine.enableSei(true);
        assertEquals(RTCErrorCode.PARAMETER_ERROR.getValue(), engine.sendSei(""));
        assertEquals(RTCErrorCode.SEI_TOO_LONG.getValue(), engine.sendSei("x".repeat(5000)));
        assertEquals(0, engine.sendSei("hi"));
        // An empty sei is a parameter error and 5000 characters are too long; only "hi" is stored
        // for "me" in room r.
        assertEquals(List.of("hi"), RTCServer.getSei("r", "me"));
    }

    @Test
    public void audienceSeesTheLiveMixAsTheBroadcasterSetIt() throws Exception {
        join(RCRTCIWRole.LIVE_BROADCASTER);
        engine.publish(RCRTCIWMediaType.AUDIO_VIDEO);
        l.idle();
        assertEquals(0, engine.setLiveMixVideoResolution(720, 1280));
        assertEquals(0, engine.setLiveMixVideoFps(RCRTCIWVideoFps.FPS_30));
        assertEquals(List.of("onLiveMixVideoResolutionSet(false, 0, )", "onLiveMixVideoFpsSet(false, 0, )"), l.idle());
        RTCServer.liveMixPublished("r", RCRTCMediaType.VIDEO);
        engine.switchLiveRole(RCRTCIWRole.LIVE_AUDIENCE);
        l.idle();

        List<String> stats = new ArrayList<>();
        engine.setStatsListener(new RCRTCIWStatusListener() {
            @Override
            public void onLiveMixVideoStats(RCRTCIWRemoteVideoStats s) {
                stats.add(s.getWidth() + "x" + s.getHeight() + " " + s.getFps());
            }
        });
        RCRTCIWView view = new RCRTCIWView(app);
        assertEquals(0, engine.subscribeLiveMix(RCRTCIWMediaType.VIDEO));
        assertEquals(0, engine.setLiveMixView(view));
        // This wait also sleeps 10 ms of real time between 100 ms advances, up to 10 s of real
        // time, until a frame is drawn and a stats report has come; if none comes, stats.get(0)
        // below fails.
        long end = System.currentTimeMillis() + 10_000;
        while ((view.getFramesRendered() == 0 || stats.isEmpty()) && System.currentTimeMillis() < end) {
            l.advance(100);
            Thread.sleep(10);
        }
        assertEquals(720, view.getFrameWidth());
        assertEquals(1280, view.getFrameHeight());
        // The audience gets the mix at the 720x1280 and 30 fps the broadcaster set.
        assertEquals("720x1280 30", stats.get(0));
    }

    @Test
    public void aCustomStreamOfAMissingFileIsNotPublished() {
        join(RCRTCIWRole.MEETING_MEMBER);
        assertEquals(0, engine.createCustomStreamFromFile(new File("/no/such.wav").toURI(), "bad", false, false));
        assertEquals(0, engine.publishCustomStream("bad"));
        List<String> got = l.idle();
        // Creating from a missing file still returns 0; the failure comes at publish as code 8
        // with "Open File Error.", and no stream stays on the local user.
        assertTrue(got.contains("onCustomStreamPublished(bad, 8, Open File Error.)"));
        assertFalse(got.contains("onCustomStreamPublished(bad, 0, )"));
        assertEquals(List.of(), RCRTCEngine.getInstance().getRoom().getLocalUser().getStreams());
    }

    @Test
    public void exposureSupportAsksTheCameraAboutExposure() throws Exception {
        List<String> asked = new ArrayList<>();
        Field camera = RCRTCEngine.class.getDeclaredField("camera");
        camera.setAccessible(true);
        // Reflection swaps RCRTCEngine's camera field for a stream that records each
        // exposure-support query and returns what the base class answers.
        camera.set(RCRTCEngine.getInstance(), new RCRTCCameraOutputStream() {
            @Override
            public boolean isExposurePositionSupported() {
                asked.add("exposure");
                return super.isExposurePositionSupported();
            }
        });
        assertFalse(engine.isCameraExposurePositionSupported());
        engine.enableCamera(true);
        assertTrue(engine.isCameraExposurePositionSupported());
        // Both calls, before and after enabling the camera, ask the camera stream, which answers
        // false and then true.
        assertEquals(List.of("exposure", "exposure"), asked);
    }
}
