/*
 * Turns the RTC SDK's room event callbacks into calls on the wrapper's own listener. Most handlers
 * log the raw event, then look up the current engine and its room through the internal engine
 * holder. When both exist, they convert SDK types such as stream kinds, media types and live roles
 * into wrapper constants. They then call the matching IRCRTCIWListener method with the room id.
 * Live-mix, CDN, live SEI and incoming or cancelled sub-room request handlers skip that lookup and
 * forward only what the SDK passes them.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCUser;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCStreamWrapper;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Holds no event state of its own, so each callback stands alone and reads the engine and listener
 * afresh every time it runs.
 */
public class RTCRoomEventsListenerImp extends IRCRTCRoomEventsListener {
    private static final String TAG = "RTCRoomEventsListenerImp";
    /**
     * Source of both the SDK engine and the wrapper listener; neither is cached here, so an engine
     * that has been released (null) is noticed by the very next callback.
     */
    private final IRTCEngineForInternal engine;
    private final RTCRoomWrapper roomWrapper;

    public RTCRoomEventsListenerImp(IRTCEngineForInternal roomEngine, RTCRoomWrapper roomWrapper) {
        this.engine = roomEngine;
        this.roomWrapper = roomWrapper;
    }

    /**
     * Resolved on every event rather than stored, so a listener set on the engine after this
     * object is built still receives the events.
     */
    public IRCRTCIWListener getListener(){
        return engine.getListener();
    }

    @Override
    public void onLeaveRoom(int reasonCode) {
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser user) {
        FinLog.d(TAG, "[onUserJoined] --> user=" + user);
        RCRTCEngine rtcEngine = engine.getEngine();
        // If the engine is gone or not in a room, the event is logged as an error and dropped
        // without calling the listener; most handlers below open with these same two guards.
        if (rtcEngine == null) {
            RCWrapperLog.logE("onUserJoined", "[onUserJoined] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onUserJoined", "[onUserJoined] --> RCRTCRoom is Null");
            return;
        }
        // The room id comes from the engine's current room, not from the remote user object; only
        // the user id is read from the event.
        RCWrapperLog.logL("onUserJoined", "roomId|userId", room.getRoomId(), user.getUserId());
        getListener().onUserJoined(room.getRoomId(), user.getUserId());

    }

    @Override
    public void onUserLeft(RCRTCRemoteUser user) {
        FinLog.d(TAG, "[onUserLeft] --> user=" + user);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onUserLeft", "[onUserLeft] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onUserLeft", "[onUserLeft] --> RCRTCRoom is Null");
            return;
        }

        RCWrapperLog.logL("onUserLeft", "roomId|userId", room.getRoomId(), user.getUserId());
        getListener().onUserLeft(room.getRoomId(), user.getUserId());
    }

    @Override
    public void onUserOffline(RCRTCRemoteUser user) {
        FinLog.d(TAG, "[onUserOffline] --> user=" + user);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onUserOffline", "[onUserOffline] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onUserOffline", "[onUserOffline] --> RCRTCRoom is Null");
            return;
        }
        RCWrapperLog.logL("onUserOffline", "roomId|userId", room.getRoomId(), user.getUserId());
        getListener().onUserOffline(room.getRoomId(), user.getUserId());
    }

    /**
     * Emits two rounds in order. First comes one published event per entry returned by
     * RTCRoomWrapper.getMediaType. Then comes one state event per raw stream, so the app learns
     * whether each newly published track is disabled. Every publish event is sent before any state
     * event.
     */
    @Override
    public void onRemoteUserPublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
        FinLog.d(TAG, "[onRemoteUserPublishResource] --> user=" + user + " , list=" + RCCollections.toString(streams));
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onRemoteUserPublishResource", "[onRemoteUserPublishResource] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onRemoteUserPublishResource", "[onRemoteUserPublishResource] --> RCRTCRoom is Null");
            return;
        }
        //类型
        for (RTCStreamWrapper it : RTCRoomWrapper.getMediaType(streams)) {
            // Entries of any wrapper type other than NORMAL go to the custom-stream callback
            // together with their tag; NORMAL entries go to the plain callback, which takes no
            // tag.
            if (it.getType() != RCRTCIWStreamType.NORMAL) {
                RCWrapperLog.logL("onRemoteCustomStreamPublished", "roomId|userId|tag|type", room.getRoomId(), it.getUserId(), it.getTag(), it.getMedia());
                getListener().onRemoteCustomStreamPublished(room.getRoomId(), it.getUserId(),it.getTag(), it.getMedia());
            } else {
                RCWrapperLog.logL("onRemotePublished", "roomId|userId|type", room.getRoomId(), it.getUserId(), it.getMedia());

                getListener().onRemotePublished(room.getRoomId(),it.getUserId(), it.getMedia());
            }
        }
        // Here the raw SDK stream type decides instead of the wrapper type: DEFAULT maps to the
        // plain callback, any other type to the tagged custom one. The disabled flag is true only
        // when the resource state equals DISABLED, so a stream published in that state yields a
        // state event with true.
        for (RCRTCInputStream stream : streams) {
            if (stream.getType() != RCRTCStream.RCRTCType.DEFAULT) {
                RCWrapperLog.logL("onRemoteCustomStreamStateChanged", "roomId|userId|tag|type|disabled", room.getRoomId(), stream.getUserId(), stream.getTag(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);

                getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), stream.getUserId(), stream.getTag(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);
            } else {
                RCWrapperLog.logL("onRemoteStateChanged", "roomId|userId|type|disabled", room.getRoomId(), stream.getUserId(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);

                getListener().onRemoteStateChanged(room.getRoomId(), stream.getUserId(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);
            }
        }
    }

    /**
     * Only the counterpart of the first round in onRemoteUserPublishResource is sent here; no
     * state event follows an unpublish.
     */
    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
        FinLog.d(TAG, "[onRemoteUserUnpublishResource] --> user=" + user + " , list=" + RCCollections.toString(streams));
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onRemoteUserUnpublishResource", "[onRemoteUserUnpublishResource] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onRemoteUserUnpublishResource", "[onRemoteUserUnpublishResource] --> RCRTCRoom is Null");
            return;
        }
        for (RTCStreamWrapper it : RTCRoomWrapper.getMediaType(streams)) {
            if (it.getType() != RCRTCIWStreamType.NORMAL) {
                RCWrapperLog.logL("onRemoteCustomStreamUnpublished", "roomId|userId|tag|type",room.getRoomId(), it.getUserId(), it.getTag(), it.getMedia());
                getListener().onRemoteCustomStreamUnpublished(room.getRoomId(),it.getUserId(),it.getTag(), it.getMedia());
            } else {
                RCWrapperLog.logL("onRemoteUnpublished", "roomId|userId|type", room.getRoomId(), it.getUserId(), it.getMedia());
                getListener().onRemoteUnpublished(room.getRoomId(), it.getUserId(), it.getMedia());
            }
        }
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        FinLog.d(TAG, "[onRemoteUserMuteAudio] --> user=" + user + " , stream=" + stream + " , mute=" + mute);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onRemoteUserMuteAudio", "[onRemoteUserMuteAudio] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("onRemoteUserMuteAudio", "[onRemoteUserMuteAudio] --> RCRTCRoom is Null");
            return;
        }
        // The media type is fixed to AUDIO by which SDK callback fired, and mute is passed
        // straight through as the disabled flag. The stream's SDK type picks plain or tagged
        // custom reporting, as in the second round of onRemoteUserPublishResource.
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            RCWrapperLog.logL("onRemoteStateChanged", "roomId|userId|type|disabled", room.getRoomId(), user.getUserId(), RCRTCIWMediaType.AUDIO, mute);
            getListener().onRemoteStateChanged(room.getRoomId(), user.getUserId(), RCRTCIWMediaType.AUDIO, mute);
        } else {
            RCWrapperLog.logL("onRemoteCustomStreamStateChanged", "roomId|userId|tag|type|disabled",room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.AUDIO, mute);
            getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.AUDIO, mute);
        }
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        FinLog.d(TAG, "[onRemoteUserMuteVideo] --> user=" + user + " , stream=" + stream + " , mute=" + mute);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onRemoteUserMuteVideo", "[onRemoteUserMuteVideo] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("onRemoteUserMuteVideo", "[onRemoteUserMuteVideo] --> RCRTCRoom is Null");
            return;
        }
        // Mirrors onRemoteUserMuteAudio with VIDEO as the media type.
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            RCWrapperLog.logL("onRemoteStateChanged", "roomId|userId|type|disabled", room.getRoomId(), user.getUserId(), RCRTCIWMediaType.VIDEO, mute);
            getListener().onRemoteStateChanged(room.getRoomId(), user.getUserId(), RCRTCIWMediaType.VIDEO, mute);
        } else {
            RCWrapperLog.logL("onRemoteCustomStreamStateChanged", "roomId|userId|tag|type|disabled",room.getRoomId(), user.getUserId(),stream.getTag(), RCRTCIWMediaType.VIDEO, mute);
            getListener().onRemoteCustomStreamStateChanged(room.getRoomId(),user.getUserId(), stream.getTag(), RCRTCIWMediaType.VIDEO, mute);
        }
    }

    @Override
    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
        FinLog.d(TAG, "[onPublishLiveStreams] --> list=" + RCCollections.toString(streams));
        // No engine or room guard here: the live-mix callbacks take no room or user id, so each
        // wrapper entry is forwarded with just its media type.
        for (RTCStreamWrapper wrapper : RTCRoomWrapper.getMediaType(streams)) {
            RCWrapperLog.logL("onRemoteLiveMixPublished", "type", wrapper.getMedia());
            getListener().onRemoteLiveMixPublished(wrapper.getMedia());
        }
    }

    @Override
    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
        FinLog.d(TAG, "[onUnpublishLiveStreams] --> list=" + RCCollections.toString(streams));
        // Same shape as onPublishLiveStreams, reporting removal instead of publication.
        for (RTCStreamWrapper wrapper : RTCRoomWrapper.getMediaType(streams)) {
            RCWrapperLog.logL("onRemoteLiveMixUnpublished", "type", wrapper.getMedia());
            getListener().onRemoteLiveMixUnpublished(wrapper.getMedia());
        }
    }

    @Override
    public void onPublishCDNStream(RCRTCCDNInputStream stream) {
        RCWrapperLog.logL("onRemoteLiveMixInnerCdnStreamPublished");
        // The listener callback takes no arguments, so only the fact of the event is reported and
        // no engine lookup is needed.
        getListener().onRemoteLiveMixInnerCdnStreamPublished();
    }

    @Override
    public void onUnpublishCDNStream(RCRTCCDNInputStream stream) {
        RCWrapperLog.logL("onRemoteLiveMixInnerCdnStreamUnpublished");
        getListener().onRemoteLiveMixInnerCdnStreamUnpublished();
    }

    @Override
    public void onReceiveMessage(Message message) {
        FinLog.d(TAG, "[onReceiveMessage] --> message=" + message);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onReceiveMessage", "[onReportFirstFrame] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onReceiveMessage", "[onReportFirstFrame] --> RCRTCRoom is Null");
            return;
        }
        RCWrapperLog.logL("onMessageReceived", "roomId|message", room.getRoomId(), message);
    }

    @Override
    public void onRequestJoinOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
        FinLog.d(TAG, "[onRequestJoinOtherRoom] --> inviterRoomId=" + inviterRoomId + " , inviterUserId=" + inviterUserId + " , extra=" + extra);
        // The SDK base implementation runs first, then the request is forwarded unchanged; no room
        // lookup is made because the inviter's room and user arrive as arguments.
        super.onRequestJoinOtherRoom(inviterRoomId, inviterUserId, extra);
        RCWrapperLog.logL("onJoinSubRoomRequestReceived", "inviterRoomId|inviterUserId|extra", inviterRoomId, inviterUserId, extra);
        getListener().onJoinSubRoomRequestReceived(inviterRoomId, inviterUserId, extra);
    }

    @Override
    public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, String inviteeRoomId, String inviteeUserId, boolean agree, String message) {
        FinLog.d(TAG, "[onResponseJoinOtherRoom] --> inviterRoomId=" + inviterRoomId + " , inviterUserId=" + inviterUserId + " , inviteeRoomId=" + inviteeRoomId + " , inviteeUserId=" + inviteeUserId + " , agree=" + agree + " , extra=" + message);
        super.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId, agree, message);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onResponseJoinOtherRoom", "[onResponseJoinOtherRoom] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onResponseJoinOtherRoom", "[onResponseJoinOtherRoom] --> RCRTCRoom is Null");
            return;
        }
        // The local user id decides how the response is interpreted, so the event is dropped when
        // there is no local user.
        final RCRTCUser user = room.getLocalUser();
        if (user == null) {
            RCWrapperLog.logE("onResponseJoinOtherRoom", "[onResponseJoinOtherRoom] --> RCRTCRoom is Null");
            return;
        }
        // Three outcomes. An agreeing response seen by a member who is neither inviter nor invitee
        // becomes a sub-room bound notice. An agreeing response seen by the invitee itself sends
        // nothing. A refusal, or any response seen by the inviter, goes to
        // onJoinSubRoomRequestResponseReceived.
        if (agree && !user.getUserId().equals(inviterUserId)) {
            //send is not me
            if (!user.getUserId().equals(inviteeUserId)) {
                // Reports the room on the far side of the binding from the local room. Example:
                // local room A, inviter room A, invitee room B reports B. Local room B with
                // inviter room A keeps A.
                if (inviterRoomId.equals(room.getRoomId())) {
                    inviterRoomId = inviteeRoomId;
                }
                RCWrapperLog.logL("onSubRoomBanded", "roomId", inviterRoomId);

                getListener().onSubRoomBanded(inviterRoomId);
            }
        } else {
            RCWrapperLog.logL("onJoinSubRoomRequestResponseReceived", "inviteeRoomId|inviteeUserId|agree|extra", inviteeRoomId, inviteeUserId, agree, message);
            getListener().onJoinSubRoomRequestResponseReceived(inviteeRoomId, inviteeUserId, agree, message);
        }
    }

    @Override
    public void onCancelRequestOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
        FinLog.d(TAG, "[onCancelRequestOtherRoom] --> inviterRoomId=" + inviterRoomId + " , inviterUserId=" + inviterUserId + " , extra=" + extra);
        // Like onRequestJoinOtherRoom: the base implementation first, then the cancellation is
        // forwarded without a room lookup.
        super.onCancelRequestOtherRoom(inviterRoomId, inviterUserId, extra);
        RCWrapperLog.logL("onCancelJoinSubRoomRequestReceived", "inviterRoomId|inviterUserId|extra", inviterRoomId, inviterUserId, extra);
        getListener().onCancelJoinSubRoomRequestReceived(inviterRoomId, inviterUserId, extra);
    }

    /**
     * Disband mini-room callback
     */
    @Override
    public void onFinishOtherRoom(String inviterRoomId, String inviterUserId) {
        FinLog.d(TAG, "[onFinishOtherRoom] --> roomId=" + inviterRoomId + " , userId=" + inviterUserId);
        super.onFinishOtherRoom(inviterRoomId, inviterUserId);
        // Unlike most handlers, the listener is called before any engine check, so the app is told
        // of the disband even when the engine has already been released.
        getListener().onSubRoomDisband(inviterRoomId, inviterUserId);
        // The listener hears of the disband first. The engine, if not released, then leaves the
        // room without a callback, and last the room is dropped from the wrapper's sub-room list.
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine != null) {
            rtcEngine.leaveOtherRoom(inviterRoomId, false, null);
        }
        RCWrapperLog.logL("onSubRoomDisband", "roomId", inviterRoomId);
        // This is the only handler that reads the RTCRoomWrapper field.
        roomWrapper.removeSubRoom(inviterRoomId);
    }

    @Override
    public void onSwitchRole(String userId, RCRTCLiveRole role) {
        FinLog.d(TAG, "[onSwitchRole] --> userId=" + userId + " , role=" + role);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onSwitchRole", "[onSwitchRole] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onSwitchRole", "[onSwitchRole] --> RCRTCRoom is Null");
            return;
        }
        // The user id comes from the event and only the room id from the engine; the SDK role is
        // converted to the wrapper's role constant before forwarding.
        RCWrapperLog.logL("onRemoteLiveRoleSwitched", "roomId|userId|role", room.getRoomId(), userId, RCRTCIWrapper.toRole(role));
        getListener().onRemoteLiveRoleSwitched(room.getRoomId(), userId, RCRTCIWrapper.toRole(role));
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, String tag, int width, int height) {
        FinLog.d(TAG, "[onFirstRemoteVideoFrame] --> userId=" + userId + " , tag=" + tag + " , width=" + width + " , height=" + height);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onFirstRemoteVideoFrame", "[onFirstRemoteVideoFrame] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("onFirstRemoteVideoFrame", "[onFirstRemoteVideoFrame] --> RCRTCRoom is Null");
            return;
        }
        // The tag selects the callback. The live-mix tag reports a mix first frame with no room or
        // user. The plain RTC tag reports a normal stream first frame. The two SEI tags report
        // nothing. Any other tag is treated as a custom stream tag, e.g. tag "screen" from user u1
        // yields onRemoteCustomStreamFirstFrame(roomId, u1, "screen", VIDEO).
        if (tag.equals("RongCloudMCULive")) {
            RCWrapperLog.logL("onRemoteLiveMixFirstFrame", "type", RCRTCIWMediaType.VIDEO);
            getListener().onRemoteLiveMixFirstFrame(RCRTCIWMediaType.VIDEO);
        } else if (tag.equals("RongCloudRTC")) {
            RCWrapperLog.logL("onRemoteFirstFrame", "roomId|userId|type", room.getRoomId(), userId, RCRTCIWMediaType.VIDEO);
            getListener().onRemoteFirstFrame(room.getRoomId(), userId, RCRTCIWMediaType.VIDEO);
        } else if (tag.equals("RongCloudSEI") || tag.equals("RongCloudMCUSEI")) {
        } else {
            RCWrapperLog.logL("onRemoteCustomStreamFirstFrame", "roomId|userId|tag|type", room.getRoomId(), userId, tag, RCRTCIWMediaType.VIDEO);
            getListener().onRemoteCustomStreamFirstFrame(room.getRoomId(), userId, tag, RCRTCIWMediaType.VIDEO);
        }
    }

    @Override
    public void onFirstRemoteAudioFrame(String userId, String tag) {
        FinLog.d(TAG, "[onFirstRemoteAudioFrame] --> userId=" + userId + " , tag=" + tag);
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onFirstRemoteAudioFrame", "[onFirstRemoteAudioFrame] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("onFirstRemoteAudioFrame", "[onFirstRemoteAudioFrame] --> RCRTCRoom is Null");
            return;
        }
        // Same routing as onFirstRemoteVideoFrame, with AUDIO as the media type.
        if (tag.equals("RongCloudMCULive")) {
            RCWrapperLog.logL("onRemoteLiveMixFirstFrame", "type", RCRTCIWMediaType.AUDIO);
            getListener().onRemoteLiveMixFirstFrame(RCRTCIWMediaType.AUDIO);
        } else if (tag.equals("RongCloudRTC")) {
            RCWrapperLog.logL("onRemoteFirstFrame", "roomId|userId|type", room.getRoomId(), userId, RCRTCIWMediaType.AUDIO);
            getListener().onRemoteFirstFrame(room.getRoomId(), userId, RCRTCIWMediaType.AUDIO);
        } else if (tag.equals("RongCloudSEI") || tag.equals("RongCloudMCUSEI")) {
        } else {
            RCWrapperLog.logL("onRemoteCustomStreamFirstFrame", "roomId|userId|tag|type", room.getRoomId(), userId, tag, RCRTCIWMediaType.AUDIO);
            getListener().onRemoteCustomStreamFirstFrame(room.getRoomId(), userId, tag, RCRTCIWMediaType.AUDIO);
        }
    }

    @Override
    public void onReceiveSEI(String userId, String sei) {
        // SEI from a user in the room needs the room id, hence the guards; the live-mix SEI
        // handler below forwards its text with no engine or room check.
        RCRTCEngine rtcEngine = engine.getEngine();
        if (rtcEngine == null) {
            RCWrapperLog.logE("onSeiReceived", "[onSeiReceived] --> RCRTCEngine is Null");
            return;
        }
        final RCRTCBaseRoom room = rtcEngine.getRoom();

        if (room == null) {
            RCWrapperLog.logE("onSeiReceived", "[onSeiReceived] --> RCRTCRoom is Null");
            return;
        }
        RCWrapperLog.logL("onSeiReceived", "roomId|userId|sei", room.getRoomId(), userId, sei);
        getListener().onSeiReceived(room.getRoomId(), userId, sei);
    }

    @Override
    public void onReceiveLiveStreamSEI(String sei) {
        getListener().onLiveMixSeiReceived(sei);
    }
}
