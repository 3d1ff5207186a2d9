// Stand-in for the RTC server and its signalling: rooms, users and streams live in memory in this
// process. The SDK stand-in asks it for state; its public static methods play the server's part,
// changing that state and pushing the events to the local user's listeners as the server would.
package cn.rongcloud.rtc.center;

import android.os.Handler;
import android.os.Looper;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RTCServer {
    /** The tag of a user's camera and microphone streams. */
    public static final String DEFAULT_TAG = "RongCloudRTC";
    /** The tag of the live mix streams. */
    public static final String LIVE_TAG = "RongCloudMCULive";

    private static final Map<String, ServerRoom> rooms = new LinkedHashMap<>();
    private static String userId;
    private static int rtt;
    private static int lossPercent;
    private static Handler handler;

    private RTCServer() {
    }

    // ---- the server's part ----

    /** The local user's identity, as the IM connection gives it; joining needs one. */
    public static synchronized void connect(String localUserId) {
        userId = localUserId;
    }

    /** Forgets every room, the connection and the link, as a fresh server would. */
    public static synchronized void reset() {
        rooms.clear();
        userId = null;
        rtt = 0;
        lossPercent = 0;
    }

    /** The link to the server, from which probes and statistics are reported. */
    public static synchronized void setLink(int rttMs, int lossRatePercent) {
        rtt = rttMs;
        lossPercent = lossRatePercent;
    }

    public static synchronized void userJoined(String roomId, String uid) {
        ServerRoom room = room(roomId);
        if (room.users.containsKey(uid)) {
            return;
        }
        RCRTCRemoteUser user = new RCRTCRemoteUser(uid, roomId);
        room.users.put(uid, user);
        push(room, (l, o, other) -> {
            if (l != null) l.onUserJoined(user);
            if (o != null) o.onUserJoined(other, user);
        });
    }

    /** The user leaves; leaving also ends its streams. */
    public static synchronized void userLeft(String roomId, String uid) {
        removeUser(roomId, uid, false);
    }

    /** The user's connection is lost; like leaving, but reported as offline. */
    public static synchronized void userOffline(String roomId, String uid) {
        removeUser(roomId, uid, true);
    }

    /** The user publishes one stream per media type under the tag, joining first if it has not. */
    public static synchronized void userPublished(String roomId, String uid, String tag, RCRTCMediaType... media) {
        userJoined(roomId, uid);
        ServerRoom room = room(roomId);
        RCRTCRemoteUser user = room.users.get(uid);
        RCRTCStream.RCRTCType type = DEFAULT_TAG.equals(tag) ? RCRTCStream.RCRTCType.DEFAULT : RCRTCStream.RCRTCType.CUSTOMIZED;
        List<RCRTCInputStream> added = new ArrayList<>();
        for (RCRTCMediaType m : media) {
            if (user.getStream(tag, m) == null) {
                added.add(newStream(uid, tag, m, type, roomId));
            }
        }
        if (added.isEmpty()) {
            return;
        }
        user.getStreams().addAll(added);
        push(room, (l, o, other) -> {
            if (l != null) l.onRemoteUserPublishResource(user, added);
            if (o != null) o.onRemoteUserPublishResource(other, user, added);
        });
    }

    public static synchronized void userUnpublished(String roomId, String uid, String tag) {
        ServerRoom room = room(roomId);
        RCRTCRemoteUser user = room.users.get(uid);
        if (user == null) {
            return;
        }
        List<RCRTCInputStream> removed = new ArrayList<>();
        for (RCRTCInputStream s : user.getStreams()) {
            if (s.getTag().equals(tag)) {
                removed.add(s);
                s.setSubscribed(false);
            }
        }
        user.getStreams().removeAll(removed);
        push(room, (l, o, other) -> {
            if (l != null) l.onRemoteUserUnpublishResource(user, removed);
            if (o != null) o.onRemoteUserUnpublishResource(other, user, removed);
        });
    }

    /** The publisher turns one of its streams off (disabled) or on again. */
    public static synchronized void userMuted(String roomId, String uid, String tag, RCRTCMediaType media, boolean disabled) {
        ServerRoom room = room(roomId);
        RCRTCRemoteUser user = room.users.get(uid);
        RCRTCInputStream stream = user == null ? null : user.getStream(tag, media);
        if (stream == null) {
            return;
        }
        stream.setResourceState(disabled ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL);
        boolean audio = media == RCRTCMediaType.AUDIO;
        push(room, (l, o, other) -> {
            if (l != null && audio) l.onRemoteUserMuteAudio(user, stream, disabled);
            if (l != null && !audio) l.onRemoteUserMuteVideo(user, stream, disabled);
            if (o != null && audio) o.onRemoteUserMuteAudio(other, user, stream, disabled);
            if (o != null && !audio) o.onRemoteUserMuteVideo(other, user, stream, disabled);
        });
    }

    public static synchronized void userSwitchedRole(String roomId, String uid, RCRTCLiveRole role) {
        push(room(roomId), (l, o, other) -> {
            if (l != null) l.onSwitchRole(uid, role);
        });
    }

    /** The server starts sending the room's live mix, one stream per media type. */
    public static synchronized void liveMixPublished(String roomId, RCRTCMediaType... media) {
        ServerRoom room = room(roomId);
        List<RCRTCInputStream> added = new ArrayList<>();
        for (RCRTCMediaType m : media) {
            added.add(newStream(roomId, LIVE_TAG, m, RCRTCStream.RCRTCType.LIVE, roomId));
        }
        room.liveStreams.addAll(added);
        push(room, (l, o, other) -> {
            if (l != null) l.onPublishLiveStreams(added);
        });
    }

    public static synchronized void liveMixUnpublished(String roomId) {
        ServerRoom room = room(roomId);
        List<RCRTCInputStream> removed = new ArrayList<>(room.liveStreams);
        room.liveStreams.clear();
        for (RCRTCInputStream s : removed) {
            s.setSubscribed(false);
        }
        push(room, (l, o, other) -> {
            if (l != null) l.onUnpublishLiveStreams(removed);
        });
    }

    /** The room's inner CDN stream appears, as when its broadcaster enables it. */
    public static synchronized void cdnPublished(String roomId) {
        ServerRoom room = room(roomId);
        if (room.cdn != null) {
            return;
        }
        RCRTCCDNInputStreamImpl cdn = new RCRTCCDNInputStreamImpl(roomId);
        room.cdn = cdn;
        push(room, (l, o, other) -> {
            if (l != null) l.onPublishCDNStream(cdn);
        });
    }

    public static synchronized void cdnUnpublished(String roomId) {
        ServerRoom room = room(roomId);
        RCRTCCDNInputStreamImpl cdn = room.cdn;
        if (cdn == null) {
            return;
        }
        room.cdn = null;
        cdn.setSubscribed(false);
        push(room, (l, o, other) -> {
            if (l != null) l.onUnpublishCDNStream(cdn);
        });
    }

    public static synchronized void seiReceived(String roomId, String uid, String sei) {
        ServerRoom room = room(roomId);
        push(room, (l, o, other) -> {
            if (l != null) l.onReceiveSEI(uid, sei);
            if (o != null) o.onReceiveSEI(other, uid, sei);
        });
    }

    public static synchronized void liveMixSeiReceived(String roomId, String sei) {
        push(room(roomId), (l, o, other) -> {
            if (l != null) l.onReceiveLiveStreamSEI(sei);
        });
    }

    /** A user of another room asks the local user to join it; the local user can then answer. */
    public static synchronized void joinRequestReceived(String inviterRoomId, String inviterUserId, String extra) {
        ServerRoom home = home();
        if (home == null) {
            return;
        }
        home.main.getLocalUser().addReceivedRequest(inviterRoomId, inviterUserId);
        push(home, (l, o, other) -> {
            if (l != null) l.onRequestJoinOtherRoom(inviterRoomId, inviterUserId, extra);
        });
    }

    /** A user answers a join request; on agreement the two rooms are bound. */
    public static synchronized void joinResponseReceived(String inviterRoomId, String inviterUserId, String inviteeRoomId,
                                                         String inviteeUserId, boolean agree, String extra) {
        ServerRoom home = home();
        if (home == null) {
            return;
        }
        home.main.getLocalUser().removeSentRequest(inviteeRoomId, inviteeUserId);
        if (agree) {
            room(inviterRoomId).bound.add(inviteeRoomId);
            room(inviteeRoomId).bound.add(inviterRoomId);
        }
        push(home, (l, o, other) -> {
            if (l != null) l.onResponseJoinOtherRoom(inviterRoomId, inviterUserId, inviteeRoomId, inviteeUserId, agree, extra);
        });
    }

    public static synchronized void joinRequestCanceled(String inviterRoomId, String inviterUserId, String extra) {
        ServerRoom home = home();
        if (home == null) {
            return;
        }
        home.main.getLocalUser().removeReceivedRequest(inviterRoomId, inviterUserId);
        push(home, (l, o, other) -> {
            if (l != null) l.onCancelRequestOtherRoom(inviterRoomId, inviterUserId, extra);
        });
    }

    /** The user disbands its room; rooms bound to it are unbound. */
    public static synchronized void otherRoomFinished(String roomId, String uid) {
        for (ServerRoom r : rooms.values()) {
            r.bound.remove(roomId);
        }
        room(roomId).bound.clear();
        ServerRoom home = home();
        if (home != null) {
            push(home, (l, o, other) -> {
                if (l != null) l.onFinishOtherRoom(roomId, uid);
            });
        }
    }

    /** Removes the local user from its main room and tells the engine listener. */
    public static void kick(String roomId, RCRTCParamsType.RCRTCKickedReason reason) {
        RCRTCRoom main = RCRTCEngine.getInstance().getRoom();
        if (main == null || !main.getRoomId().equals(roomId)) {
            return;
        }
        RCRTCEngine.getInstance().dropRoom();
        final IRCRTCEngineEventListener l = RCRTCEngine.getInstance().getEventListener();
        post(() -> {
            if (l != null) l.onKicked(roomId, reason);
        });
    }

    public static void error(RTCErrorCode code) {
        final IRCRTCEngineEventListener l = RCRTCEngine.getInstance().getEventListener();
        post(() -> {
            if (l != null) l.onError(code);
        });
    }

    /** The first frame of each newly subscribed stream that receives media reaches the room's listener. */
    public static synchronized void firstFrames(List<RCRTCInputStream> streams) {
        for (RCRTCInputStream s : streams) {
            push(room(s.getRoomId()), (l, o, other) -> {
                if (!s.isReceiving()) {
                    return;
                }
                if (s instanceof RCRTCVideoInputStream) {
                    RCRTCParamsType.RCRTCVideoResolution size = ((RCRTCVideoInputStream) s).getResolution();
                    if (l != null) l.onFirstRemoteVideoFrame(s.getUserId(), s.getTag(), size.getWidth(), size.getHeight());
                    if (o != null) o.onFirstRemoteVideoFrame(other, s.getUserId(), s.getTag());
                } else if (l != null) {
                    l.onFirstRemoteAudioFrame(s.getUserId(), s.getTag());
                }
            });
        }
    }

    // ---- what the SDK stand-in reads ----

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized int getRtt() {
        return rtt;
    }

    public static synchronized int getLossPercent() {
        return lossPercent;
    }

    /** The SEI the user sent in the room, oldest first. */
    public static synchronized List<String> getSei(String roomId, String uid) {
        return new ArrayList<>(room(roomId).sei.getOrDefault(uid, Collections.emptyList()));
    }

    /** The room with this id, made empty on first use, as joining creates a room. */
    public static synchronized ServerRoom room(String roomId) {
        ServerRoom room = rooms.get(roomId);
        if (room == null) {
            room = new ServerRoom(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /** Answers a request: success when error is null. */
    public static void answer(IRCRTCResultCallback callback, RTCErrorCode error) {
        post(() -> {
            if (callback != null && error == null) callback.onSuccess();
            if (callback != null && error != null) callback.onFailed(error);
        });
    }

    public static <T> void answer(IRCRTCResultDataCallback<T> callback, RTCErrorCode error, T data) {
        post(() -> {
            if (callback != null && error == null) callback.onSuccess(data);
            if (callback != null && error != null) callback.onFailed(error);
        });
    }

    /** Delivers on the main thread, after the current call returns, as answers from the server do. */
    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static synchronized void postDelayed(Runnable r, long delayMs) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(r, delayMs);
    }

    public static synchronized void cancel(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

    private interface Push {
        void to(IRCRTCRoomEventsListener main, IRCRTCOtherRoomEventsListener other, RCRTCOtherRoom otherRoom);
    }

    /** Posts an event to the listeners the local user has in the room now. */
    private static void push(ServerRoom room, Push push) {
        IRCRTCRoomEventsListener main = room.mainListener;
        IRCRTCOtherRoomEventsListener other = room.otherListener;
        RCRTCOtherRoom otherRoom = room.other;
        post(() -> push.to(main, other, otherRoom));
    }

    private static ServerRoom home() {
        for (ServerRoom r : rooms.values()) {
            if (r.main != null) {
                return r;
            }
        }
        return null;
    }

    private static void removeUser(String roomId, String uid, boolean offline) {
        ServerRoom room = room(roomId);
        RCRTCRemoteUser user = room.users.remove(uid);
        if (user == null) {
            return;
        }
        for (RCRTCInputStream s : user.getStreams()) {
            s.setSubscribed(false);
        }
        push(room, (l, o, other) -> {
            if (l != null && offline) l.onUserOffline(user);
            if (l != null && !offline) l.onUserLeft(user);
            if (o != null && offline) o.onUserOffline(other, user);
            if (o != null && !offline) o.onUserLeft(other, user);
        });
    }

    private static RCRTCInputStream newStream(String uid, String tag, RCRTCMediaType media, RCRTCStream.RCRTCType type,
                                              String roomId) {
        return media == RCRTCMediaType.AUDIO
                ? new RCRTCAudioInputStream(uid, tag, type, roomId)
                : new RCRTCVideoInputStream(uid, tag, type, roomId);
    }

    /** Every room, for the engine's frame and statistics ticks. */
    public static synchronized List<ServerRoom> rooms() {
        return Collections.unmodifiableList(new ArrayList<>(rooms.values()));
    }
}
