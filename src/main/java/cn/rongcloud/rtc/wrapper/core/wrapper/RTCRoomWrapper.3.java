package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomStream;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps room operations on the engine's main room. Sub rooms held in subs are searched together
 * with the main room whenever a remote user is looked up by id.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {
    /**
     * Concurrent map, so release() can remove sub rooms while iterating without a
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();
    private RCRTCIWRoomSetup roomConfig;
    private RCRTCLiveInfo liveInfo;
    private RCRTCParamsType.RCRTCVideoResolution innerCDNVideoResolution;
    private RCRTCParamsType.RCRTCVideoFps innerCDNVideoFps;
    /**
     * 记录内嵌状态
     */
    private boolean innerCdnStateCache = false;


    /**
     * 移除混流的内嵌 CDN 流视图
     *
     * @return 错误码
     */
    public int removeLiveMixInnerCdnStreamView() {
        FinLog.d("RTCRoomWrapper", "[removeLiveMixInnerCdnStreamView]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("removeLiveMixInnerCdnStreamView", "[removeLiveMixInnerCdnStreamView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("removeLiveMixInnerCdnStreamView", "[removeLiveMixInnerCdnStreamView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCVideoStream cdnStream = room.getCDNStream();
        if (cdnStream == null) {
            RCWrapperLog.logE("removeLiveMixInnerCdnStreamView", "[removeLiveMixInnerCdnStreamView] --> stream is Null");
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        // Clearing the view only detaches rendering. The CDN stream itself is neither unsubscribed
        // nor muted.
        cdnStream.setVideoView(null);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 移除连麦中的混流视图
     *
     * @return 错误码
     */
    public int removeLiveMixView() {
        FinLog.d("RTCRoomWrapper", "[removeLiveMixView]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("removeLiveMixView", "[removeLiveMixView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room != null) {
            List<RCRTCInputStream> streams = room.getLiveStreams();
            // Only the first video input stream in the live list loses its view, and audio streams
            // are skipped. An empty list still returns SUCCESS.
            for (RCRTCInputStream stream : streams) {
                if (stream instanceof RCRTCVideoInputStream) {
                    ((RCRTCVideoInputStream) stream).setVideoView(null);
                    break;
                }
            }
            return RCRTCIWErrorCode.SUCCESS.getCode();
        }
        RCWrapperLog.logE("removeLiveMixView", "[removeLiveMixView] --> RCRTCRoom is Null");
        return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
    }

    /**
     * 移除指定的远端自定义资源流视图
     *
     * @param userId 指定的用户 Id
     * @param tag    自定义资源流的 Tag
     * @return 错误码
     */
    public int removeRemoteCustomStreamView(String userId, String tag) {
        FinLog.d("RTCRoomWrapper", "[removeRemoteCustomStreamView] --> userId=" + userId + " , tag=" + tag);
        // TextUtils.isEmpty rejects both null and "", so an empty userId or tag returns
        // PARAM_ERROR.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        final RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("removeRemoteCustomStreamView", "[removeRemoteCustomStreamView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("removeRemoteCustomStreamView", "[removeRemoteCustomStreamView] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // The main room is listed first, followed by every sub room, so users who joined through a
        // sub room can also be found.
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            RCWrapperLog.logE("removeRemoteCustomStreamView", "[removeRemoteCustomStreamView] Failed: RemoteUser is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCInputStream stream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
        // instanceof is also false for null, so this single check covers both a missing stream and
        // a non-video stream.
        if (!(stream instanceof RCRTCVideoInputStream)) {
            RCWrapperLog.logE("removeRemoteCustomStreamView", "[removeRemoteCustomStreamView] Failed: InputStream is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        ((RCRTCVideoInputStream) stream).setVideoView(null);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 移除指定的直播 CDN 地址
     *
     * @param url 所让移除的直播 CDN 地址
     * @return 错误码
     */
    public int removeLiveCdn(final String url) {
        FinLog.d("RTCRoomWrapper", "[removeCDN] --> url=" + url);
        // Only null is rejected. An empty url is passed on to removePublishStreamUrl.
        if (url == null) {
            RCWrapperLog.logE("removeLiveCdn", "[removeCDN] --> url is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        // A local snapshot, so an onReset() on another thread cannot null the field between this
        // check and its use. A missing live info is reported as ENGINE_DESTROYED.
        final RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            RCWrapperLog.logE("removeLiveCdn", "[removeCDN] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        liveInfo.removePublishStreamUrl(url, new IRCRTCResultDataCallback<String[]>() {
            @Override
            public void onSuccess(String[] strings) {
                RCWrapperLog.log("removeLiveCdn", 0, "onLiveCdnRemoved", "url", url);
                getListener().onLiveCdnRemoved(url, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("removeLiveCdn", rtcErrorCode.getValue(), "onLiveCdnRemoved", "url", url);
                getListener().onLiveCdnRemoved(url, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        });
        // SUCCESS only means the request was sent. The real outcome arrives later through
        // onLiveCdnRemoved.
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 通过媒体类型发布本地资源流
     *
     * @param type 媒体类型
     * @return 错误码
     */
    public int publish(RCRTCIWMediaType type) {
        FinLog.d("RTCRoomWrapper", "[publish] --> type=" + type);
        if (type == null) {
            RCWrapperLog.logE("publish", "type is null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("publish", "[publish] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        final RCRTCLocalUser localUser = room == null ? null : room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE("publish", "[publish] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // The config is read once into a local variable. A missing config means the room was never
        // joined or has been reset, so it is reported as not in room.
        final RCRTCIWRoomSetup roomSetup = roomConfig;
        if (roomSetup == null) {
            RCWrapperLog.logE("publish", "[publish] --> RCRTCIWRoomSetup is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // Any role other than MEETING_MEMBER, including null, takes the live publishing path.
        boolean isMeeting = roomSetup.getRole() == RCRTCIWRole.MEETING_MEMBER;
        return isMeeting ? onMeetingPublish(type, localUser) : onLivePublish(type, localUser);
    }

    /**
     * 发布自定义资源流
     *
     * @param stream 自定义的数据流适配器
     * @return 错误码
     */
    public int publishCustomStream(RCRTCIWCustomStream stream) {
        FinLog.d("RTCRoomWrapper", "[publishCustomStream] --> stream=" + stream);
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("publishCustomStream", "[publishCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        final RCRTCLocalUser localUser = room == null ? null : room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE("publishCustomStream", "[publishCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // stream and stream.getStream() must be non-null. Neither is checked, and the tag is
        // captured now so the callbacks below can report it.
        final String tag = stream.getStream().getTag();
        final RCRTCIWStreamType type = stream.getType();
        if (type == RCRTCIWStreamType.FILE) {
            // Assumes every FILE-typed custom stream wraps an RCRTCFileVideoOutputStream. Any
            // other stream class throws ClassCastException here.
            RCRTCFileVideoOutputStream fileStream = ((RCRTCFileVideoOutputStream) stream.getStream());
            fileStream.setOnSendListener(new IRCRTCOnStreamSendListener() {
                @Override
                public void onComplete(RCRTCVideoOutputStream stream) {
                    RCWrapperLog.logS("publishCustomStream", "onComplete");
                    final String completedTag = stream.getTag();
                    // After a file finishes sending, its stream is unpublished.
                    // onCustomStreamPublishFinished fires whether the unpublish succeeds or fails,
                    // so the caller always learns the file ended.
                    localUser.unpublishStream(stream, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            getListener().onCustomStreamPublishFinished(completedTag);
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            getListener().onCustomStreamPublishFinished(completedTag);
                        }
                    });
                }

                @Override
                public void onFailed() {
                    RCWrapperLog.logS("publishCustomStream", "onFailed");
                    // A file that cannot be opened is reported through onCustomStreamPublished
                    // with an error code. The publishStream callback below may report for the same
                    // tag as well.
                    getListener().onCustomStreamPublished(tag, RCRTCIWErrorCode.CUSTOM_FILE_OPEN_ERROR.getCode(), "Open File Error.");
                }

                @Override
                public void onStart(RCRTCVideoOutputStream stream) {
                    RCWrapperLog.logS("publishCustomStream", "onStart");
                    getListener().onCustomStreamPublished(stream.getTag(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            });
        }
        // The FILE send listener is registered before this call, so start or open-failure events
        // that fire during publishing are not missed.
        localUser.publishStream(stream.getStream(), new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("publishCustomStream", 0, "onCustomStreamPublished", "tag", tag);
                // FILE streams report success from the send listener's onStart instead, so this is
                // skipped to avoid reporting the same tag as published twice.
                if (type != RCRTCIWStreamType.FILE) {
                    getListener().onCustomStreamPublished(tag, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("publishCustomStream", rtcErrorCode.getValue(), "onCustomStreamPublished", "tag|errMsg", tag, rtcErrorCode.getReason());
                getListener().onCustomStreamPublished(tag, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 设置是否禁用混流的内嵌 CDN 流
     *
     * @param mute 是否禁用
     * @return 错误码
     */
    public int muteLiveMixInnerCdnStream(boolean mute) {
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("muteLiveMixInnerCdnStream", "[muteLiveMixInnerCdnStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("muteLiveMixInnerCdnStream", "[muteLiveMixInnerCdnStream] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCStream stream = room.getCDNStream();
        if (stream == null) {
            RCWrapperLog.logE("muteLiveMixInnerCdnStream", "[muteLiveMixInnerCdnStream] --> stream is Null");
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        stream.mute(mute);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 触发改变混流状态
     *
     * @param type    资源流类型
     * @param isMuted 是否禁用
     * @return 错误码
     */
    public int muteLiveMixStream(RCRTCIWMediaType type, boolean isMuted) {
        FinLog.d("RTCRoomWrapper", "[muteLiveMixStream] --> type=" + type + " , mute=" + isMuted);
        if (type == null) {
            RCWrapperLog.logE("muteLiveMixStream", "[muteLiveMixStream] --> type is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("muteLiveMixStream", "[muteLiveMixStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("muteLiveMixStream", "[muteLiveMixStream] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCInputStream> streams = RCRTCTool.getIStreamsByType(type, room.getLiveStreams(), false);
        // A null or empty match returns STREAM_NOT_FIND. Otherwise every matching live stream gets
        // the same mute state.
        if (RCCollections.isNullOrEmpty(streams)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        for (RCRTCInputStream stream : streams) {
            stream.mute(isMuted);
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 禁用或启用指定远端用户的资源流
     *
     * @param isMuted 是否禁用
     * @param userId  指定的用户
     * @param type    资源类型
     * @return 错误码
     */
    public int muteIStreamByUid(boolean isMuted, String userId, RCRTCIWMediaType type) {
        FinLog.d("RTCRoomWrapper", "[muteIStreamByUid] --> mute=" + isMuted + " , userId=" + userId + " , mediaType=" + type);
        // Only null is rejected here. An empty userId goes on to the lookup, unlike in
        // muteRemoteCustomStream.
        if (userId == null || type == null) {
            RCWrapperLog.logE("muteRemoteStream", "[muteIStreamByUid] --> userId is null or mediaType is null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("muteRemoteStream", "[muteIStreamByUid] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("muteRemoteStream", "[muteIStreamByUid] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        // The lookup result is passed on as is, including null when the user is in none of the
        // rooms.
        return muteIStreamByUser(isMuted, type, RCRTCTool.getRemoteUser(rooms, userId));
    }

    /**
     * 禁用或启用远端用户的自定义流
     *
     * @param userId  指定的用户
     * @param tag     自定义流的 tag
     * @param type    资源类型
     * @param isMuted 是否禁用
     * @return 错误码
     */
    public int muteRemoteCustomStream(String userId, String tag, RCRTCIWMediaType type, boolean isMuted) {
        FinLog.d("RTCRoomWrapper", "[muteRemoteCustomStream] --> mute=" + isMuted + " , userId=" + userId + " , tag=" + tag);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("muteRemoteCustomStream", "[muteRemoteCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("muteRemoteCustomStream", "[muteRemoteCustomStream] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }


        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            RCWrapperLog.logE("muteRemoteCustomStream", "[muteRemoteCustomStream] Failed: RemoteUser is Null, mute:" + isMuted + "userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // The result is used without a null check, so getCustomStreams must return an empty list
        // rather than null when nothing matches.
        List<RCRTCInputStream> streams = getCustomStreams(remoteUser, tag, type);
        if (streams.isEmpty()) {
            RCWrapperLog.logE("muteRemoteCustomStream", "[muteRemoteCustomStream] Failed: InputStream is Null, mute:" + isMuted + "userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        for (RCRTCInputStream stream : streams) {
            stream.mute(isMuted);
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Clears only the room setup, live info and inner CDN video settings. Sub rooms and
     * innerCdnStateCache survive until release().
     */
    public void onReset() {
        roomConfig = null;
        liveInfo = null;
        innerCDNVideoResolution = null;
        innerCDNVideoFps = null;
    }

    @Override
    public void release() {
        super.release();
        // keySet() through the Map type, not ConcurrentHashMap.KeySetView
        Set<String> keys = ((AbstractMap<String, RCRTCOtherRoom>) subs).keySet();
        for (String key : keys) {
            removeSubRoom(key);
        }
        subs.clear();
        // Reset here rather than in onReset(), so the inner CDN state survives a room reset and is
        // only cleared on release.
        innerCdnStateCache = false;
    }
}
