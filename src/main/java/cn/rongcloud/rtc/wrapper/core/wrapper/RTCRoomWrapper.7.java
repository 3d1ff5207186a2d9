package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Room-level operations. Each public method returns an RCRTCIWErrorCode right away: a non-success
 * code means nothing was sent. SUCCESS means only that the request was issued; the real outcome
 * arrives later through the listener.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {
    private RCRTCIWRoomSetup roomConfig;
    /**
     * Other rooms, held alongside the main room. Their users are searched together with the main
     * room's when looking up a remote user.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();
    private RCRTCLiveInfo liveInfo;

    public int subscribeCustomStream(final String userId, final String tag, final RCRTCIWMediaType mediaType, boolean isTinyStream) {
        FinLog.d("RTCRoomWrapper", "[subscribeCustomStream] --> userId=" + userId + " , tag=" + tag + " , type=" + mediaType + " , tiny=" + isTinyStream);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // The main room is listed first, then every other room in subs.
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] Failed: RemoteUser is Null" + ", userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        final List<RCRTCInputStream> streams = getCustomStreams(remoteUser, tag, mediaType);
        // An empty match returns STREAM_NOT_FIND, and subscribeStreams is never called.
        if (streams.isEmpty()) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] Failed: InputStream is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        // The tiny or normal choice is set on each video stream before subscribing, so it applies
        // to this request. Audio streams are left as they are. The cast relies on streams of media
        // type VIDEO being RCRTCVideoInputStream.
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream)
                        .setStreamType(isTinyStream ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
            }
        }
        // The listener gets one onCustomStreamSubscribed per wrapper built from these streams, all
        // with the same result code and message.
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("subscribeCustomStream", rtcErrorCode.getValue(), "onCustomStreamSubscribed", "msg", rtcErrorCode.getReason());
                Collection<RTCStreamWrapper> wrappers = getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onCustomStreamSubscribed(streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia(), rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log("subscribeCustomStream", 0, "onCustomStreamSubscribed");
                Collection<RTCStreamWrapper> wrappers = getMediaType(streams);
                for (RTCStreamWrapper streamWrapper : wrappers) {
                    getListener().onCustomStreamSubscribed(streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Subscribes to the room's live mix streams of the given type. A null type returns
     * PARAM_ERROR.
     */
    public int subscribeLiveMix(final RCRTCIWMediaType type, boolean isTinyStream) {
        FinLog.d("RTCRoomWrapper", "[subscribeLiveMix] --> type=" + type + " , tiny=" + isTinyStream);
        if (type == null) {
            RCWrapperLog.logE("subscribeLiveMix", "[subscribeLiveMix] --> type is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("subscribeLiveMix", "[subscribeLiveMix] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE("subscribeLiveMix", "[subscribeLiveMix] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCInputStream> inputStream = RCRTCTool.getIStreamsByType(type, room.getLiveStreams(), false);
        // A null or empty result returns STREAM_NOT_FIND without logging.
        if (RCCollections.isNullOrEmpty(inputStream)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        // As with custom streams, only video streams take the tiny or normal setting.
        for (RCRTCInputStream stream : inputStream) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream)
                        .setStreamType(isTinyStream ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
            }
        }
        localUser.subscribeStreams(inputStream, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("subscribeLiveMix", rtcErrorCode.getValue(), "onLiveMixSubscribed", "tiny|errMsg", isTinyStream, rtcErrorCode.getReason());
                getListener().onLiveMixSubscribed(type, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log("subscribeLiveMix", 0, "onLiveMixSubscribed", "tiny", isTinyStream);
                getListener().onLiveMixSubscribed(type, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Subscribes the room's single CDN stream. If the room has none, the method returns
     * STREAM_NOT_FIND and issues no request.
     */
    public int subscribeLiveMixInnerCdnStream() {
        FinLog.d("RTCRoomWrapper", "[subscribeLiveMixInnerCdnStream]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("subscribeLiveMixInnerCdnStream", "[subscribeLiveMixInnerCdnStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE("subscribeLiveMixInnerCdnStream", "[subscribeLiveMixInnerCdnStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCCDNInputStream stream = room.getCDNStream();
        if (stream == null) {
            RCWrapperLog.logE("subscribeLiveMixInnerCdnStream", "[subscribeLiveMixInnerCdnStream] --> stream is Null");
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        localUser.subscribeStream(stream, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("subscribeLiveMixInnerCdnStream", rtcErrorCode.getValue(), "onLiveMixInnerCdnStreamSubscribed", "msg", rtcErrorCode.getReason());
                getListener().onLiveMixInnerCdnStreamSubscribed(rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log("subscribeLiveMixInnerCdnStream", 0, "onLiveMixInnerCdnStreamSubscribed");
                getListener().onLiveMixInnerCdnStreamSubscribed(RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 切换直播角色
     *
     * @return RCRTCIWErrorCode
     */
    public int switchLiveRole(RCRTCIWRole role) {
        // The checks run in a fixed order: engine, room, local user, setup, current role,
        // requested role. The first failure decides the code returned.
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        // Kept final so the kick callbacks can report this room's id.
        final RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // callbacks work on the configuration seen when the switch was requested
        final RCRTCIWRoomSetup roomConfig = this.roomConfig;
        // With no stored setup, the user counts as not in a room.
        if (roomConfig == null) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> RCRTCIWRoomSetup is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // Only live roles can switch. A meeting member is refused before any SDK call.
        if (roomConfig.getRole() == RCRTCIWRole.MEETING_MEMBER) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> only in live room can switch role");
            return RCRTCIWErrorCode.CURRENT_USER_NOT_IN_LIVE.getCode();
        }
        // Asking for the current role is rejected here, so no request reaches the SDK and no
        // callback fires.
        if (roomConfig.getRole() == role) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> switch to same role");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        switch (role) {
            case MEETING_MEMBER:
                RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> can't switch to meeting member");
                return RCRTCIWErrorCode.PARAM_ERROR.getCode();
            case LIVE_BROADCASTER:
                localUser.switchToBroadcaster(null, new IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>() {
                    @Override
                    public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_BROADCASTER onSuccess");
                        liveInfo = rcrtcLiveInfo;
                        // The setup is rebuilt rather than changed in place, so the snapshot
                        // captured above stays as it was. Only role, media type and join type
                        // carry over into the new setup.
                        RTCRoomWrapper.this.roomConfig = RCRTCIWRoomSetup.Builder.create()
                                .withRole(RCRTCIWRole.LIVE_BROADCASTER)
                                .withMediaType(roomConfig.getMediaType())
                                .withJoinType(roomConfig.getJoinType()).build();
                        getListener().onLiveRoleSwitched(RCRTCIWRole.LIVE_BROADCASTER, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_BROADCASTER onFailed");
                        getListener().onLiveRoleSwitched(roomConfig.getRole(), errorCode.getValue(), errorCode.getReason());
                    }

                    @Override
                    public void onKicked() {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_BROADCASTER onKicked");
                        // Local state is reset before the listener hears of the kick, so a
                        // listener that queries this wrapper sees the reset state.
                        onReset();
                        getListener().onKicked(room.getRoomId(), "switch to broadcaster error");
                    }
                });
                break;
            case LIVE_AUDIENCE:
                localUser.switchToAudience(new IRCRTCSwitchRoleCallback() {
                    @Override
                    public void onSuccess() {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_AUDIENCE onSuccess");
                        // Live info is only held while broadcasting. It is set on a successful
                        // switch to broadcaster and cleared here.
                        liveInfo = null;
                        RTCRoomWrapper.this.roomConfig = RCRTCIWRoomSetup.Builder.create()
                                .withRole(RCRTCIWRole.LIVE_AUDIENCE)
                                .withMediaType(roomConfig.getMediaType())
                                .withJoinType(roomConfig.getJoinType()).build();
                        getListener().onLiveRoleSwitched(RCRTCIWRole.LIVE_AUDIENCE, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        // Once audience, every live mix stream already in the room is announced
                        // through onRemoteLiveMixPublished, after onLiveRoleSwitched, so the app
                        // can subscribe to each one.
                        for (RTCStreamWrapper streamWrapper : getMediaType(room.getLiveStreams())) {
                            getListener().onRemoteLiveMixPublished(streamWrapper.getMedia());
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_AUDIENCE onFailed");
                        getListener().onLiveRoleSwitched(roomConfig.getRole(), errorCode.getValue(), errorCode.getReason());
                    }

                    @Override
                    public void onKicked() {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_AUDIENCE onKicked");
                        onReset();
                        getListener().onKicked(room.getRoomId(), "switch to audience error");
                    }
                });
                break;
            // Any other role sends no request but still returns SUCCESS, and no listener callback
            // follows.
            default:
                break;
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Unpublishes the local streams of the given type. The result is reported once through
     * onUnpublished with that same type.
     */
    public int unpublish(final RCRTCIWMediaType type) {
        FinLog.d("RTCRoomWrapper", "[unpublish] --> type=" + type);
        if (type == null) {
            RCWrapperLog.logE("unpublish", "[unpublish] --> type is null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("unpublish", "[unpublish] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        final RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE("unpublish", "[unpublish] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCOutputStream> outputStream = RCRTCTool.getOStreamsByType(type, localUser);
        // Only a null list is refused here. An empty list is passed on to unpublishStreams.
        if (outputStream == null) {
            RCWrapperLog.logE("unpublish", "[unpublish] --> Not Find OutputStreams By Type:" + type);
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        localUser.unpublishStreams(outputStream, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("unpublish", rtcErrorCode.getValue(), "onUnpublished",
                        "type", type);
                getListener().onUnpublished(type, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log("unpublish", 0, "onUnpublished",
                        "type", type);
                getListener().onUnpublished(type, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }
}
