// Stand-in for the RTC SDK's RCRTCLocalUser: the local user in its main room. Its requests are
// answered from the room's state: publishing needs the broadcaster role (live publishing a live
// room), subscribing needs a stream published in a room the user is in, answers need a request.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.center.ServerRoom;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RCRTCLocalUser extends RCRTCUser {
    private static final int SEI_MAX_BYTES = 4096;

    private final RCRoomImpl room;
    private volatile RCRTCLiveRole role;
    private final List<RCRTCOutputStream> published = new CopyOnWriteArrayList<>();
    private volatile RCRTCLiveInfo liveInfo;
    private volatile boolean seiEnabled;
    private final Set<String> sentRequests = ConcurrentHashMap.newKeySet();
    private final Set<String> receivedRequests = ConcurrentHashMap.newKeySet();

    public RCRTCLocalUser(RCRoomImpl room, RCRTCLiveRole role) {
        this.room = room;
        this.role = role;
    }

    @Override
    public String getUserId() {
        return RTCServer.getUserId();
    }

    public RCRTCLiveRole getRole() {
        return role;
    }

    public RCRTCMicOutputStream getDefaultAudioStream() {
        return RCRTCEngine.getInstance().getDefaultAudioStream();
    }

    public RCRTCCameraOutputStream getDefaultVideoStream() {
        return RCRTCEngine.getInstance().getDefaultVideoStream();
    }

    /** The published streams. */
    public List<RCRTCOutputStream> getStreams() {
        return new ArrayList<>(published);
    }

    /** Set while the user broadcasts live streams. */
    public RCRTCLiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void publishStreams(List<RCRTCOutputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = canPublish(streams);
        if (error == null) {
            error = publish(streams);
        }
        RTCServer.answer(callback, error);
    }

    public void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        publishStreams(Collections.singletonList(stream), callback);
    }

    /** Publishes the microphone, and the camera in an audio and video room. */
    public void publishDefaultLiveStreams(IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        publishLive(defaultStreams(), callback);
    }

    public void publishLiveStream(RCRTCOutputStream stream, IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        publishLive(Collections.singletonList(stream), callback);
    }

    public void unpublishStreams(List<? extends RCRTCOutputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = inRoom();
        if (error == null && streams == null) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        if (error == null) {
            for (RCRTCOutputStream stream : streams) {
                if (published.remove(stream)) {
                    stream.onPublished(false);
                }
            }
            if (published.isEmpty()) {
                liveInfo = null;
            }
        }
        RTCServer.answer(callback, error);
    }

    public void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback) {
        unpublishStreams(Collections.singletonList(stream), callback);
    }

    /** Fails unless every stream is published now in the main room or a joined other room. */
    public void subscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = inRoom();
        if (error == null && streams == null) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        for (int i = 0; error == null && i < streams.size(); i++) {
            ServerRoom where = RTCServer.room(streams.get(i).getRoomId());
            if (!where.joined() || !where.has(streams.get(i))) {
                error = RTCErrorCode.STREAM_NOT_EXIST;
            }
        }
        if (error == null) {
            for (RCRTCInputStream stream : streams) {
                stream.setSubscribed(true);
            }
        }
        RTCServer.answer(callback, error);
        if (error == null) {
            RTCServer.firstFrames(new ArrayList<>(streams));
        }
    }

    public void subscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
        subscribeStreams(Collections.singletonList(stream), callback);
    }

    /** Fails unless every stream is subscribed. */
    public void unsubscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultCallback callback) {
        RTCErrorCode error = inRoom();
        if (error == null && streams == null) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        for (int i = 0; error == null && i < streams.size(); i++) {
            if (!streams.get(i).isSubscribed()) {
                error = RTCErrorCode.STREAM_NOT_SUBSCRIBED;
            }
        }
        if (error == null) {
            for (RCRTCInputStream stream : streams) {
                stream.setSubscribed(false);
            }
        }
        RTCServer.answer(callback, error);
    }

    public void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback) {
        unsubscribeStreams(Collections.singletonList(stream), callback);
    }

    /** Asks a user of another room to join the rooms; it must be in that room. */
    public void requestJoinOtherRoom(String roomId, String userId, boolean autoMix, String extra,
                                     IRCRTCResultCallback callback) {
        RTCErrorCode error = inRoom();
        if (error == null && (roomId == null || roomId.equals(room.getRoomId()))) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        if (error == null && RTCServer.room(roomId).users.get(userId) == null) {
            error = RTCErrorCode.USER_NOT_IN_ROOM;
        }
        if (error == null) {
            sentRequests.add(roomId + "/" + userId);
        }
        RTCServer.answer(callback, error);
    }

    public void cancelRequestJoinOtherRoom(String roomId, String userId, String extra, IRCRTCResultCallback callback) {
        RTCErrorCode error = inRoom();
        if (error == null && !sentRequests.remove(roomId + "/" + userId)) {
            error = RTCErrorCode.REQUEST_NOT_EXIST;
        }
        RTCServer.answer(callback, error);
    }

    /** Answers a request received from the inviter; agreeing binds the two rooms. */
    public void responseJoinOtherRoom(String inviterRoomId, String inviterUserId, boolean agree, boolean autoMix,
                                      String extra, IRCRTCResultCallback callback) {
        RTCErrorCode error = inRoom();
        if (error == null && !receivedRequests.remove(inviterRoomId + "/" + inviterUserId)) {
            error = RTCErrorCode.REQUEST_NOT_EXIST;
        }
        if (error == null && agree) {
            RTCServer.room(inviterRoomId).bound.add(room.getRoomId());
            RTCServer.room(room.getRoomId()).bound.add(inviterRoomId);
        }
        RTCServer.answer(callback, error);
    }

    public void setEnableSEI(boolean enable, IRCRTCResultDataCallback<Boolean> callback) {
        RTCErrorCode error = inRoom();
        if (error == null) {
            seiEnabled = enable;
        }
        RTCServer.answer(callback, error, enable);
    }

    /** Refuses empty SEI and SEI over 4 KB; what is sent reaches the server. */
    public RTCErrorCode sendSEI(String sei) {
        RTCErrorCode error = inRoom();
        if (error == null && (sei == null || sei.isEmpty())) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        if (error == null && sei.getBytes(StandardCharsets.UTF_8).length > SEI_MAX_BYTES) {
            error = RTCErrorCode.SEI_TOO_LONG;
        }
        if (error == null && !seiEnabled) {
            error = RTCErrorCode.SEI_NOT_ENABLED;
        }
        if (error == null) {
            synchronized (RTCServer.class) {
                RTCServer.room(room.getRoomId()).sei.computeIfAbsent(getUserId(), id -> new ArrayList<>()).add(sei);
            }
        }
        return error == null ? RTCErrorCode.SUCCESS : error;
    }

    /** An audience member of a live room starts broadcasting the streams given, or the default ones when null. */
    public void switchToBroadcaster(List<RCRTCOutputStream> streams,
                                    IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo> callback) {
        RTCErrorCode error = canSwitch(RCRTCLiveRole.AUDIENCE);
        if (error == null) {
            role = RCRTCLiveRole.BROADCASTER;
            publish(streams == null ? defaultStreams() : streams);
            liveInfo = new RCRTCLiveInfo(room.getRoomId(), getUserId());
        }
        RCRTCLiveInfo info = liveInfo;
        RTCErrorCode result = error;
        RTCServer.post(() -> {
            if (result == null) {
                callback.onSuccess(info);
            } else {
                callback.onFailed(result);
            }
        });
    }

    /** A broadcaster of a live room stops publishing and becomes audience. */
    public void switchToAudience(IRCRTCSwitchRoleCallback callback) {
        RTCErrorCode error = canSwitch(RCRTCLiveRole.BROADCASTER);
        if (error == null) {
            unpublishStreams(published, null);
            role = RCRTCLiveRole.AUDIENCE;
            liveInfo = null;
        }
        RTCServer.post(() -> {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onFailed(error);
            }
        });
    }

    // ---- for the server stand-in ----

    public void addReceivedRequest(String roomId, String userId) {
        receivedRequests.add(roomId + "/" + userId);
    }

    public void removeReceivedRequest(String roomId, String userId) {
        receivedRequests.remove(roomId + "/" + userId);
    }

    public void removeSentRequest(String roomId, String userId) {
        sentRequests.remove(roomId + "/" + userId);
    }

    /** Stops publishing on leaving the room. */
    public void leave() {
        for (RCRTCOutputStream stream : published) {
            stream.onPublished(false);
        }
        published.clear();
        liveInfo = null;
    }

    private RTCErrorCode inRoom() {
        return RCRTCEngine.getInstance().getRoom() == room ? null : RTCErrorCode.NOT_IN_ROOM;
    }

    private RTCErrorCode canPublish(List<? extends RCRTCOutputStream> streams) {
        RTCErrorCode error = inRoom();
        if (error == null && (streams == null || streams.contains(null))) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        if (error == null && role == RCRTCLiveRole.AUDIENCE) {
            error = RTCErrorCode.PERMISSION_DENIED;
        }
        return error;
    }

    private RTCErrorCode canSwitch(RCRTCLiveRole from) {
        RTCErrorCode error = inRoom();
        if (error == null && (room.getRoomType() == RCRTCRoomType.MEETING || role != from)) {
            error = RTCErrorCode.PERMISSION_DENIED;
        }
        return error;
    }

    private void publishLive(List<RCRTCOutputStream> streams, IRCRTCResultDataCallback<RCRTCLiveInfo> callback) {
        RTCErrorCode error = canPublish(streams);
        if (error == null && room.getRoomType() == RCRTCRoomType.MEETING) {
            error = RTCErrorCode.PERMISSION_DENIED;
        }
        if (error == null) {
            error = publish(streams);
        }
        if (error == null) {
            if (liveInfo == null) {
                liveInfo = new RCRTCLiveInfo(room.getRoomId(), getUserId());
            }
        }
        RTCServer.answer(callback, error, liveInfo);
    }

    private List<RCRTCOutputStream> defaultStreams() {
        List<RCRTCOutputStream> streams = new ArrayList<>();
        streams.add(getDefaultAudioStream());
        if (room.getRoomType() != RCRTCRoomType.LIVE_AUDIO) {
            streams.add(getDefaultVideoStream());
        }
        return streams;
    }

    /** A stream that cannot start, as a file stream whose file cannot be opened, is not published. */
    private RTCErrorCode publish(List<? extends RCRTCOutputStream> streams) {
        RTCErrorCode error = null;
        for (RCRTCOutputStream stream : streams) {
            if (!published.contains(stream)) {
                if (stream.onPublished(true)) {
                    published.add(stream);
                } else {
                    error = RTCErrorCode.FILE_OPEN_ERROR;
                }
            }
        }
        return error;
    }
}
