/*
 * Relays events from a secondary (non-main) RTC room to the wrapper's listener, tagging each
 * callback with the room id taken from the room object. Every callback looks up the listener again
 * through the engine interface it was built with. Streams of DEFAULT type are reported through the
 * plain callbacks. All other stream types go through the custom-stream callbacks, which also carry
 * the stream tag. A publish event sends the published callbacks first and then one state callback
 * per input stream. An unpublish event sends only the unpublished callbacks.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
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

public class RCRTCSubRoomEventsListenerImpl extends IRCRTCOtherRoomEventsListener {
    private static final String TAG = "RCRTCSubRoomEventsListenerImpl";

    /**
     * Engine-side interface used only to fetch the current listener; it holds no room state of its
     * own.
     */
    private final IRTCEngineForInternal wrapper;

    public RCRTCSubRoomEventsListenerImpl(IRTCEngineForInternal wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Fetched on every callback rather than cached, so a listener set or replaced after
     * construction is still the one that receives events.
     */
    private IRCRTCIWListener getListener() {
        return wrapper.getListener();
    }

    @Override
    public void onFirstRemoteVideoFrame(RCRTCOtherRoom room, String userId, String tag) {
        // The event is always reported as VIDEO media, and the stream tag parameter is not passed
        // on to the listener.
        RCWrapperLog.logL("onRemoteFirstFrame", "room|userId|type", room.getRoomId(), userId, RCRTCIWMediaType.VIDEO);

        getListener().onRemoteFirstFrame(room.getRoomId(), userId, RCRTCIWMediaType.VIDEO);
    }

    @Override
    public void onLeaveRoom(RCRTCOtherRoom room, int code) {

    }

    @Override
    public void onReceiveMessage(RCRTCOtherRoom room, Message message) {
        // Received messages are only logged here; no listener callback is made for them.
        RCWrapperLog.logL("onMessageReceived", "room", room.getRoomId());
    }

    @Override
    public void onReceiveSEI(RCRTCOtherRoom room, String userId, String message) {
        // The SEI payload string is logged and forwarded as received, without parsing.
        RCWrapperLog.logL("onSeiReceived", "room|userId|sei", room.getRoomId(), userId, message);
        getListener().onSeiReceived(room.getRoomId(), userId, message);
    }

    @Override
    public void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        FinLog.d(TAG, "[onRemoteUserMuteAudio] --> room=" + room
                + " , user=" + user
                + " , stream=" + stream
                + " , mute=" + mute);
        // DEFAULT streams go through onRemoteStateChanged, which has no tag; any other stream type
        // goes through the custom callback so the listener can tell a user's streams apart by tag.
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            RCWrapperLog.logL("onRemoteStateChanged", "room|user|type|disabled", room.getRoomId(), user.getUserId(), RCRTCIWMediaType.AUDIO, mute);
            // The mute flag is passed straight through as the listener's disabled flag: mute=true
            // means the audio is reported as disabled.
            getListener().onRemoteStateChanged(room.getRoomId(), user.getUserId(), RCRTCIWMediaType.AUDIO, mute);
        } else {
            RCWrapperLog.logL("onRemoteCustomStreamStateChanged", "room|user|tag|type|disabled", room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.AUDIO, mute);
            getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.AUDIO, mute);
        }

    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        FinLog.d(TAG, "[onRemoteUserMuteVideo] --> room=" + room
                + " , user=" + user
                + " , stream=" + stream
                + " , mute=" + mute);
        // Same DEFAULT-versus-custom split as the audio case, with the media fixed to VIDEO.
        if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
            RCWrapperLog.logL("onRemoteStateChanged", "room|user|type|disabled", room.getRoomId(), user.getUserId(), RCRTCIWMediaType.VIDEO, mute);
            getListener().onRemoteStateChanged(room.getRoomId(), user.getUserId(), RCRTCIWMediaType.VIDEO, mute);
        } else {
            RCWrapperLog.logL("onRemoteCustomStreamStateChanged", "room|user|tag|type|disabled", room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.VIDEO, mute);
            getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), user.getUserId(), stream.getTag(), RCRTCIWMediaType.VIDEO, mute);
        }
    }

    @Override
    public void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
        FinLog.d(TAG, "[onRemoteUserPublishResource] --> room=" + room
                + " , user=" + user
                + " , list=" + RCCollections.toString(streams));
        // The loop variable `wrapper` shadows the engine field of the same name. getListener()
        // still reaches the field because it is a method, but any direct use of the field inside
        // this loop would pick up the stream wrapper instead.
        for (RTCStreamWrapper wrapper : RTCRoomWrapper.getMediaType(streams)) {
            if (wrapper.getType() == RCRTCIWStreamType.NORMAL) {
                RCWrapperLog.logL("onRemotePublished", "room|user|type", room.getRoomId(), wrapper.getUserId(), wrapper.getMedia());
                getListener().onRemotePublished(room.getRoomId(), wrapper.getUserId(), wrapper.getMedia());
            } else {
                RCWrapperLog.logL("onRemoteCustomStreamPublished", "room|user|tag|type", room.getRoomId(), wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia());
                getListener().onRemoteCustomStreamPublished(room.getRoomId(), wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia());
            }
        }
        // Second pass over the raw streams, after every published callback for this batch, so the
        // listener gets each stream's initial enabled or disabled state.
        for (RCRTCInputStream inputStream : streams) {
            if (inputStream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                // The disabled flag is true only when the resource state equals DISABLED; for
                // example, a stream whose state is anything else is reported with disabled=false.
                RCWrapperLog.logL("onRemoteStateChanged", "room|user|type|disabled", room.getRoomId(), inputStream.getUserId(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
                getListener().onRemoteStateChanged(room.getRoomId(), inputStream.getUserId(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
            } else {
                RCWrapperLog.logL("onRemoteCustomStreamStateChanged", "room|user|tag|type|disabled", room.getRoomId(), inputStream.getUserId(), inputStream.getTag(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
                getListener().onRemoteCustomStreamStateChanged(room.getRoomId(), inputStream.getUserId(), inputStream.getTag(), RCRTCIWrapper.toMediaType(inputStream.getMediaType()), inputStream.getResourceState() == RCRTCResourceState.DISABLED);
            }
        }
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> unpublishedStreams) {
        FinLog.d(TAG, "[onRemoteUserUnpublishResource] --> room="
                + room + " , user=" + user
                + " , list=" + RCCollections.toString(unpublishedStreams));
        // Unlike publishing, no state callbacks follow; only the unpublished notifications are
        // sent.
        for (RTCStreamWrapper wrapper : RTCRoomWrapper.getMediaType(unpublishedStreams)) {
            if (wrapper.getType() == RCRTCIWStreamType.NORMAL) {
                RCWrapperLog.logL("onRemoteUnpublished", "room|user|type", room.getRoomId(), wrapper.getUserId(), wrapper.getMedia());
                getListener().onRemoteUnpublished(room.getRoomId(), wrapper.getUserId(), wrapper.getMedia());
            } else {
                RCWrapperLog.logL("onRemoteCustomStreamUnpublished", "room|user|tag|type", room.getRoomId(), wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia());
                getListener().onRemoteCustomStreamUnpublished(room.getRoomId(), wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia());
            }
        }
    }

    @Override
    public void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser) {
        RCWrapperLog.logL("onUserJoined", "room|user", room.getRoomId(), remoteUser.getUserId());
        // Only the user id is forwarded; the remote user object itself does not reach the
        // listener.
        getListener().onUserJoined(room.getRoomId(), remoteUser.getUserId());
    }

    @Override
    public void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser) {
        RCWrapperLog.logL("onUserLeft", "room|user", room.getRoomId(), remoteUser.getUserId());
        getListener().onUserLeft(room.getRoomId(), remoteUser.getUserId());
    }

    @Override
    public void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser remoteUser) {
        RCWrapperLog.logL("onUserOffline", "room|user", room.getRoomId(), remoteUser.getUserId());
        // Offline is reported through its own callback, separate from onUserLeft, so the listener
        // can distinguish the two cases.
        getListener().onUserOffline(room.getRoomId(), remoteUser.getUserId());
    }
}
