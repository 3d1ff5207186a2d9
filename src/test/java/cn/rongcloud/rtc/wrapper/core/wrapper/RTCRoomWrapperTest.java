/*
 * Drives RTCRoomWrapper over a TestEngine whose remote side is scripted through RTCServer calls.
 * Each test calls the wrapper, drains the callback texts with idle and compares them. The tests
 * cover the replay of existing remote state on join and the live pushes after it, early refusals
 * on publish and subscribe, live mix and CDN settings, and sub-room joins, requests and disbands.
 * Codes returned at once are asserted separately from the codes the callbacks carry.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.wrapper.TestEngine;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RTCRoomWrapperTest {
    /**
     * Streams under this tag are reported as a user's main stream. Any other tag, such as "s",
     * comes back through the custom-stream callbacks.
     */
    private static final String RTC = "RongCloudRTC";
    private static final int NOT_IN_ROOM = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
    private static final int PARAM = RCRTCIWErrorCode.PARAM_ERROR.getCode();

    private final TestEngine e = new TestEngine();
    /**
     * Uses a null second argument and the default video setup.
     */
    private final RTCRoomWrapper rw = new RTCRoomWrapper(e, null, RCRTCIWVideoSetup.Builder.create().build());

    private static RCRTCIWRoomSetup as(RCRTCIWRole role) {
        return RCRTCIWRoomSetup.Builder.create().withRole(role).build();
    }

    /**
     * Asserts the join succeeded and throws away its callbacks, so later assertions see only what
     * follows.
     */
    private void join(RCRTCIWRole role) {
        assertEquals(0, rw.joinRoom("r", as(role)));
        e.idle();
    }

    @Test
    public void joinReplaysTheRoomThenServerPushesArrive() {
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        RTCServer.userPublished("r", "u2", "s", RCRTCMediaType.VIDEO);
        RTCServer.userMuted("r", "u2", RTC, RCRTCMediaType.VIDEO, true);
        // Server-side state made before joining produces no callbacks.
        assertEquals(List.of(), e.idle());

        assertEquals(0, rw.joinRoom("r", as(RCRTCIWRole.MEETING_MEMBER)));
        List<String> got = e.idle();
        // Only the first two callbacks are ordered. The rest are compared as a set: audio and
        // video on the main tag merge into AUDIO_VIDEO, and each type gets its own state callback,
        // with the muted VIDEO reported as true.
        assertEquals(List.of("onRoomJoined(0, )", "onUserJoined(r, u2)"), got.subList(0, 2));
        assertEquals(new HashSet<>(List.of("onRemotePublished(r, u2, AUDIO_VIDEO)",
                "onRemoteCustomStreamPublished(r, u2, s, VIDEO)", "onRemoteStateChanged(r, u2, AUDIO, false)",
                "onRemoteStateChanged(r, u2, VIDEO, true)", "onRemoteCustomStreamStateChanged(r, u2, s, VIDEO, false)")),
                new HashSet<>(got.subList(2, got.size())));

        RTCServer.userJoined("r", "u3");
        RTCServer.userPublished("r", "u3", "cam2", RCRTCMediaType.AUDIO);
        RTCServer.userMuted("r", "u2", "s", RCRTCMediaType.VIDEO, true);
        RTCServer.seiReceived("r", "u2", "hello");
        RTCServer.userUnpublished("r", "u2", RTC);
        RTCServer.userOffline("r", "u3");
        RTCServer.liveMixPublished("r", RCRTCMediaType.AUDIO);
        // Pushes made after the join arrive in the order they were made. Unpublishing the main tag
        // reports AUDIO_VIDEO.
        assertEquals(List.of("onUserJoined(r, u3)", "onRemoteCustomStreamPublished(r, u3, cam2, AUDIO)",
                "onRemoteCustomStreamStateChanged(r, u3, cam2, AUDIO, false)",
                "onRemoteCustomStreamStateChanged(r, u2, s, VIDEO, true)", "onSeiReceived(r, u2, hello)",
                "onRemoteUnpublished(r, u2, AUDIO_VIDEO)", "onUserOffline(r, u3)", "onRemoteLiveMixPublished(AUDIO)"),
                e.idle());
    }

    @Test
    public void publishAndSubscribeAnswerFromTheRoomAfterTheirEarlyChecks() {
        // Outside a room, publish is refused at once with NOT_IN_ROOM.
        assertEquals(NOT_IN_ROOM, rw.publish(RCRTCIWMediaType.AUDIO));
        assertEquals(PARAM, rw.joinRoom(null, as(RCRTCIWRole.MEETING_MEMBER)));
        // With the engine gone, leaving gives ENGINE_DESTROYED before any room check.
        e.engine = null;
        assertEquals(RCRTCIWErrorCode.ENGINE_DESTROYED.getCode(), rw.leaveRoom());
        e.engine = cn.rongcloud.rtc.api.RCRTCEngine.getInstance();
        RTCServer.userPublished("r", "u2", RTC, RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        RTCServer.userPublished("r", "u2", "s", RCRTCMediaType.VIDEO);
        join(RCRTCIWRole.MEETING_MEMBER);

        assertEquals(0, rw.publish(RCRTCIWMediaType.AUDIO_VIDEO));
        assertEquals(List.of("onPublished(AUDIO_VIDEO, 0, )"), e.idle());
        assertEquals(0, rw.subscribeByUids(List.of("u2"), RCRTCIWMediaType.AUDIO_VIDEO, true));
        // A subscribe is followed by one first-frame callback per media type.
        assertEquals(List.of("onSubscribed(u2, AUDIO_VIDEO, 0, )", "onRemoteFirstFrame(r, u2, AUDIO)",
                "onRemoteFirstFrame(r, u2, VIDEO)"), e.idle());

        assertEquals(PARAM, rw.subscribeByUids(List.of("ghost"), RCRTCIWMediaType.AUDIO, false));
        assertEquals(RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode(),
                rw.muteIStreamByUid(true, "ghost", RCRTCIWMediaType.AUDIO));
        assertEquals(RCRTCIWErrorCode.STREAM_NOT_FIND.getCode(),
                rw.subscribeCustomStream("u2", "nope", RCRTCIWMediaType.VIDEO, false));
        assertEquals(RCRTCIWErrorCode.CURRENT_USER_NOT_IN_LIVE.getCode(), rw.switchLiveRole(RCRTCIWRole.LIVE_AUDIENCE));
        // These refusals return their codes at once and post no callbacks.
        assertEquals(List.of(), e.idle());

        assertEquals(0, rw.unsubscribeCustomStream("u2", "s", RCRTCIWMediaType.VIDEO));
        // The call itself returns 0; the failure to unsubscribe a stream that was never subscribed
        // comes only in the callback.
        assertEquals(List.of("onCustomStreamUnsubscribed(u2, s, VIDEO, 50009, The stream is not subscribed)"), e.idle());
        assertEquals(0, rw.unpublish(RCRTCIWMediaType.VIDEO));
        assertEquals(0, rw.leaveRoom());
        assertEquals(List.of("onUnpublished(VIDEO, 0, )", "onRoomLeft(0, )"), e.idle());
        // After leaving, publish is refused again, as it was before joining.
        assertEquals(NOT_IN_ROOM, rw.publish(RCRTCIWMediaType.AUDIO));
    }

    @Test
    public void liveMixNeedsALivePublishAndEndsWithTheSwitchToAudience() {
        join(RCRTCIWRole.LIVE_BROADCASTER);
        // Before the broadcaster publishes, mix settings are refused with ENGINE_DESTROYED.
        assertEquals(RCRTCIWErrorCode.ENGINE_DESTROYED.getCode(), rw.setLiveMixBackgroundColor(0xff));
        assertEquals(PARAM, rw.addLiveCdn(null));
        // Switching to the role already held returns PARAM.
        assertEquals(PARAM, rw.switchLiveRole(RCRTCIWRole.LIVE_BROADCASTER));

        assertEquals(0, rw.publish(RCRTCIWMediaType.AUDIO_VIDEO));
        assertEquals(List.of("onPublished(AUDIO_VIDEO, 0, )"), e.idle());
        assertEquals(0, rw.setLiveMixBackgroundColor(1, 2, 3));
        assertEquals(0, rw.addLiveCdn("rtmp://a"));
        // A duplicate CDN add and the removal of an unknown URL both return 0; their errors come
        // only in the callbacks.
        assertEquals(0, rw.addLiveCdn("rtmp://a"));
        assertEquals(0, rw.removeLiveCdn("rtmp://b"));
        assertEquals(List.of("onLiveMixBackgroundColorSet(0, )", "onLiveCdnAdded(rtmp://a, 0, )",
                "onLiveCdnAdded(rtmp://a, 50013, The CDN url is already added)",
                "onLiveCdnRemoved(rtmp://b, 50014, The CDN url is not added)"), e.idle());

        RTCServer.liveMixPublished("r", RCRTCMediaType.AUDIO, RCRTCMediaType.VIDEO);
        e.idle();
        assertEquals(0, rw.switchLiveRole(RCRTCIWRole.LIVE_AUDIENCE));
        // After the switch, the mix that was already published is reported to the new audience,
        // following the role callback.
        assertEquals(List.of("onLiveRoleSwitched(LIVE_AUDIENCE, 0, )", "onRemoteLiveMixPublished(AUDIO_VIDEO)"), e.idle());
        assertEquals(RCRTCIWErrorCode.ENGINE_DESTROYED.getCode(), rw.setLiveMixBackgroundColor(5));
        assertEquals(0, rw.publish(RCRTCIWMediaType.AUDIO));
        assertEquals(0, rw.subscribeLiveMix(RCRTCIWMediaType.AUDIO_VIDEO, false));
        // As audience, publish returns 0 but its callback carries an error. Subscribing the mix
        // gives one first frame per type.
        assertEquals(List.of("onPublished(AUDIO, 50010, Not allowed for this role or room type)",
                "onLiveMixSubscribed(AUDIO_VIDEO, 0, )", "onRemoteLiveMixFirstFrame(AUDIO)",
                "onRemoteLiveMixFirstFrame(VIDEO)"), e.idle());
    }

    @Test
    public void subRoomsAndJoinRequests() {
        // u9 publishes in room "b" before it is joined, so the sub-room join has state to replay.
        RTCServer.userPublished("b", "u9", RTC, RCRTCMediaType.AUDIO);
        join(RCRTCIWRole.MEETING_MEMBER);
        assertEquals(PARAM, rw.joinSubRoom(""));

        assertEquals(0, rw.joinSubRoom("b"));
        // Joining a sub-room reports the join, then onSubRoomBanded, then the replay of that
        // room's users and streams.
        assertEquals(List.of("onSubRoomJoined(b, 0, )", "onSubRoomBanded(b)", "onUserJoined(b, u9)",
                "onRemotePublished(b, u9, AUDIO)", "onRemoteStateChanged(b, u9, AUDIO, false)"), e.idle());
        RTCServer.userJoined("b", "u8");
        assertEquals(List.of("onUserJoined(b, u8)"), e.idle());
        assertEquals(0, rw.muteIStreamByUid(true, "u9", RCRTCIWMediaType.AUDIO));
        // A remote user is looked up in the room they were seen in.
        assertTrue(rw.getRemoteUserRoom("u9").getRoomId().equals("b"));

        assertEquals(0, rw.requestJoinSubRoom("c", "nobody", "x"));
        RTCServer.joinRequestReceived("c", "u5", "hi");
        // A request to a user who is not present returns 0 at once; its error comes in the
        // callback.
        assertEquals(List.of("onJoinSubRoomRequested(c, nobody, 50007, The user is not in the room)",
                "onJoinSubRoomRequestReceived(c, u5, hi)"), e.idle());
        assertEquals(0, rw.responseJoinSubRoomRequest("c", "u5", true, "ok"));
        assertEquals(0, rw.responseJoinSubRoomRequest("c", "u5", true, "ok"));
        // The first response uses up the request, so the same response a second time finds none.
        assertEquals(List.of("onJoinSubRoomRequestResponded(c, u5, true, 0, )",
                "onJoinSubRoomRequestResponded(c, u5, true, 50011, No such join request)"), e.idle());

        RTCServer.otherRoomFinished("b", "u9");
        assertEquals(List.of("onSubRoomDisband(b, u9)"), e.idle());
        RTCServer.userJoined("b", "u7");
        assertEquals(0, rw.leaveSubRoom("b", false));
        // After a disband, a user joining that room produces no callback, and leaving it reports
        // not being in the room.
        assertEquals(List.of("onSubRoomLeft(b, 50005, Not in the room)"), e.idle());

        // A disband that arrives once the engine is gone is still reported, and the room dropped.
        RTCServer.userJoined("d", "u6");
        assertEquals(0, rw.joinSubRoom("d"));
        e.idle();
        e.engine = null;
        RTCServer.otherRoomFinished("d", "u6");
        assertEquals(List.of("onSubRoomDisband(d, u6)"), e.idle());
        e.engine = RCRTCEngine.getInstance();
        // The disbanded room is dropped, so its users are no longer found.
        assertNull(rw.getRemoteUserRoom("u6"));
    }
}
