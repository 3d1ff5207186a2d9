package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RCRTCSubRoomEventsListenerImpl;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWAudioSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RTCRoomWrapper extends RTCBaseWrapper{
    private static final String TAG = "RTCRoomWrapper";

    private final RCRTCIWAudioSetup audioSetup;
    private final RCRTCIWVideoSetup videoSetup;
    /**
     * Set only in the success callback of onLivePublish. The mix background setters depend on it.
     */
    private RCRTCLiveInfo liveInfo;
    private RCRTCIWRoomSetup roomConfig;
    private RCRTCMixConfig.MixLayoutMode layoutMode = RCRTCMixConfig.MixLayoutMode.SUSPENSION;
    /**
     * Sub rooms keyed by room id. A second room with the same id replaces the earlier entry.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    /** 内嵌 CDN 上次状态记录 */
    private boolean innerCdnStateCache = false;

    /** 内嵌 CDN 的 RCRTCVideoResolution */
    private RCRTCParamsType.RCRTCVideoResolution innerCDNVideoResolution;
    /** 内嵌 CDN 的 RCRTCVideoFps */
    private RCRTCParamsType.RCRTCVideoFps innerCDNVideoFps;

    public RTCRoomWrapper(IRTCEngineForInternal rtcEngineForInternal,
                          RCRTCIWAudioSetup audio,
                          RCRTCIWVideoSetup video) {
        super(rtcEngineForInternal);
        audioSetup = audio;
        videoSetup = video;
    }

    public int setLiveMixBackgroundColor(int color) {
        // liveInfo is read once into a local, so the null check and the setMixConfig call use the
        // same object. It stays null until a live publish succeeds, and callers get
        // ENGINE_DESTROYED until then.
        RCRTCLiveInfo info = liveInfo;
        if (info == null) {
            RCWrapperLog.logE("setLiveMixBackgroundColor", "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.VideoConfig videoConfig = new RCRTCMixConfig.MediaConfig.VideoConfig();
        // Every mix config built here carries the stored layout mode, so changing only the
        // background colour does not send a different layout.
        mixConfig.setLayoutMode(layoutMode);
        videoConfig.setBackgroundColor(color);
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);
        // The call returns SUCCESS at once. The real outcome reaches the listener only through
        // onLiveMixBackgroundColorSet.
        info.setMixConfig(mixConfig, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("setLiveMixBackgroundColor", 0, "onLiveMixBackgroundColorSet");
                getListener().onLiveMixBackgroundColorSet(RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("setLiveMixBackgroundColor", rtcErrorCode.getValue(), "onLiveMixBackgroundColorSet", "errMsg", rtcErrorCode.getReason());
                getListener().onLiveMixBackgroundColorSet(rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    public int setLiveMixBackgroundColor(int red, int green, int blue) {
        RCRTCLiveInfo info = liveInfo;
        if (info == null) {
            RCWrapperLog.logE("setLiveMixBackgroundColor", "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.VideoConfig videoConfig = new RCRTCMixConfig.MediaConfig.VideoConfig();
        mixConfig.setLayoutMode(layoutMode);
        videoConfig.setBackgroundColor(red, green, blue);
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);
        info.setMixConfig(mixConfig, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("setLiveMixBackgroundColor", 0, "onLiveMixBackgroundColorSet");
                getListener().onLiveMixBackgroundColorSet(RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("setLiveMixBackgroundColor", rtcErrorCode.getValue(), "onLiveMixBackgroundColorSet", "errMsg", rtcErrorCode.getReason());
                getListener().onLiveMixBackgroundColorSet(rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    private void addSubRoom(RCRTCOtherRoom otherRoom) {
        // The events listener is registered before the room is stored, so any room found in subs
        // already reports its events.
        otherRoom.registerOtherRoomEventsListener(new RCRTCSubRoomEventsListenerImpl(rtcWrapper));
        subs.put(otherRoom.getRoomId(), otherRoom);
    }

    /**
     * For each user the order is: joined, then one published event per user/tag group, then one
     * state event per single stream. A stream whose resource state is DISABLED is reported as
     * true.
     */
    private void callbackRemoteUsers(RCRTCBaseRoom room, List<RCRTCRemoteUser> remoteUsers, IRCRTCIWListener listener) {
        for (RCRTCRemoteUser remoteUser : remoteUsers) {
            listener.onUserJoined(room.getRoomId(), remoteUser.getUserId());
            Collection<RTCStreamWrapper> streamWrappers = getMediaType(remoteUser.getStreams());
            for (RTCStreamWrapper wrapper : streamWrappers) {
                if (wrapper.getType() != RCRTCIWStreamType.NORMAL) {
                    listener.onRemoteCustomStreamPublished(room.getRoomId(), wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia());
                } else {
                    listener.onRemotePublished(room.getRoomId(), wrapper.getUserId(), wrapper.getMedia());
                }
            }
            for (RCRTCInputStream stream : remoteUser.getStreams()) {
                if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                    listener.onRemoteStateChanged(room.getRoomId(), remoteUser.getUserId(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);
                } else {
                    listener.onRemoteCustomStreamStateChanged(room.getRoomId(), remoteUser.getUserId(), stream.getTag(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);
                }
            }
        }
    }

    /**
     * Matches streams by exact tag. AUDIO_VIDEO takes every stream with that tag. Any other media
     * type outside AUDIO and VIDEO yields an empty list.
     */
    private List<RCRTCInputStream> getCustomStreams(RCRTCRemoteUser remoteUser, String tag, RCRTCIWMediaType mediaType) {
        List<RCRTCInputStream> result = new ArrayList<>();
        for (RCRTCInputStream stream : remoteUser.getStreams()) {
            if (!stream.getTag().equals(tag)) continue;
            if (mediaType == RCRTCIWMediaType.AUDIO_VIDEO ||
                    (mediaType == RCRTCIWMediaType.AUDIO && stream.getMediaType() == RCRTCMediaType.AUDIO) ||
                    (mediaType == RCRTCIWMediaType.VIDEO && stream.getMediaType() == RCRTCMediaType.VIDEO)) {
                result.add(stream);
            }
        }
        return result;
    }

    /**
     * Reports in this order: bound sub rooms, remote users, then live mix streams. Live mix is
     * reported only when hasLive is set, and the inner CDN event only when the room has a CDN
     * stream.
     */
    private void onJoinSuccess(RCRTCRoom room, boolean hasLive) {
        IRCRTCIWListener listener = getListener();
        for (String subId : room.getOtherRoomIds()) {
            listener.onSubRoomBanded(subId);
        }
        List<RCRTCRemoteUser> remoteUsers = room.getRemoteUsers();
        FinLog.d(TAG, "getRemoteUsers" + RCCollections.toString(remoteUsers) + " , Listener:" + listener);
        callbackRemoteUsers(room, remoteUsers, listener);
        if (hasLive) {
            Collection<RTCStreamWrapper> mediaTypes = getMediaType(room.getLiveStreams());
            for (RTCStreamWrapper item : mediaTypes) {
                listener.onRemoteLiveMixPublished(item.getMedia());
            }
            if (room.getCDNStream() != null) {
                listener.onRemoteLiveMixInnerCdnStreamPublished();
            }
        }
    }

    private int muteIStreamByUser(boolean mute, RCRTCIWMediaType mediaType, RCRTCRemoteUser remoteUser) {
        FinLog.d(TAG, "[muteStreamByUser] ==> mute:" + mute + ",mediaType:" + mediaType + ",remoteUser:" + remoteUser);
        if (remoteUser == null) {
            RCWrapperLog.logE("muteRemoteStream", "[muteStreamByUser] Failed: RemoteUser is Null, mute:" + mute + " , mediaType" + mediaType);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // Only default streams are muted; custom streams of the same user are left as they are.
        // SUCCESS is returned even when no stream matches.
        for (RCRTCInputStream stream : remoteUser.getStreams()) {
            if (stream.getType() != RCRTCStream.RCRTCType.DEFAULT) continue;
            if (mediaType == RCRTCIWMediaType.AUDIO_VIDEO ||
                    (mediaType == RCRTCIWMediaType.AUDIO && stream.getMediaType() == RCRTCMediaType.AUDIO) ||
                    (mediaType == RCRTCIWMediaType.VIDEO && stream.getMediaType() == RCRTCMediaType.VIDEO)) {
                stream.mute(mute);
            }
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * A SUCCESS return only means the request was sent. A media type other than the three handled
     * returns PARAM_ERROR, and no listener callback follows.
     */
    private int onLivePublish(RCRTCIWMediaType mediaType, RCRTCLocalUser localUser) {
        FinLog.d(TAG, "[onLivePublish] --> type=" + mediaType + " , localUser=" + localUser);
        if (localUser == null) return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        IRCRTCResultDataCallback<RCRTCLiveInfo> rtcResultDataCallback = new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
                RCWrapperLog.log("publish", 0, "onLivePublish", "info|type", rcrtcLiveInfo.getUserId(), mediaType);
                // Stored before the listener is told, so a caller reacting to onPublished can
                // already set the mix background.
                liveInfo = rcrtcLiveInfo;
                getListener().onPublished(mediaType, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("publish", rtcErrorCode.getValue(), "onLivePublish", "type|errMsg", mediaType, rtcErrorCode.getReason());
                getListener().onPublished(mediaType, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        };
        RCRTCOutputStream stream;
        switch (mediaType) {
            case AUDIO_VIDEO:
                localUser.publishDefaultLiveStreams(rtcResultDataCallback);
                break;
            case VIDEO:
                stream = localUser.getDefaultVideoStream();
                localUser.publishLiveStream(stream, rtcResultDataCallback);
                break;
            case AUDIO:
                stream = localUser.getDefaultAudioStream();
                localUser.publishLiveStream(stream, rtcResultDataCallback);
                break;
            default:
                return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    private int onMeetingPublish(RCRTCIWMediaType mediaType, RCRTCLocalUser localUser) {
        FinLog.d(TAG, "[onMeetingPublish] --> type=" + mediaType + " , localUser=" + localUser);
        if (localUser == null) return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        // A null list means the media type could not be mapped to local streams. Nothing is
        // published in that case.
        List<RCRTCOutputStream> streams = RCRTCTool.getOStreamsByType(mediaType, localUser);
        if (streams == null) return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        localUser.publishStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("publish", 0, "onMeetingPublish", "type", mediaType);
                getListener().onPublished(mediaType, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("publish", rtcErrorCode.getValue(), "onMeetingPublish", "type|errMsg", mediaType, rtcErrorCode.getReason());
                getListener().onPublished(mediaType, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    private int onSubscribeStream(final List<RCRTCInputStream> streams, boolean tiny, RCRTCLocalUser localUser) {
        if (localUser == null) {
            RCWrapperLog.logE("subscribe", "[onSubscribeStream] -->  RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // An empty list is rejected here. Unsubscribe accepts an empty list and rejects only null.
        if (RCCollections.isNullOrEmpty(streams)) {
            RCWrapperLog.logE("subscribe", "[onSubscribeStream] -->  RCRTCInputStream List is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        // The tiny or normal choice must be set on each video stream before subscribing, since the
        // subscribe request uses it. The cast assumes every video input stream is an
        // RCRTCVideoInputStream.
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream).setStreamType(tiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
            }
        }
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("subscribe", 0, "onSubscribed");
                // One onSubscribed callback per user/tag group rather than per stream, built from
                // the same grouping as getMediaType.
                Collection<RTCStreamWrapper> mediaTypes = getMediaType(streams);
                for (RTCStreamWrapper item : mediaTypes) {
                    getListener().onSubscribed(item.getUserId(), item.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("subscribe", rtcErrorCode.getValue(), "onSubscribed", "errMsg", rtcErrorCode.getReason());
                // A failure is reported to every group in the request with the same error, because
                // the request succeeds or fails as a whole.
                Collection<RTCStreamWrapper> streamWrappers = getMediaType(streams);
                for (RTCStreamWrapper item : streamWrappers) {
                    getListener().onSubscribed(item.getUserId(), item.getMedia(), rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    private int onUnSubscribeStream(List<RCRTCInputStream> streams, RCRTCLocalUser localUser) {
        if (localUser == null) {
            RCWrapperLog.logE("unsubscribe", "[onUnSubscribeStream] -->  RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // Only null is rejected. An empty list is still passed to unsubscribeStreams, and its
        // callback then reports no groups.
        if (streams == null) {
            RCWrapperLog.logE("unsubscribe", "[onUnSubscribeStream] -->  RCRTCInputStream List is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("unsubscribe", 0, "onUnsubscribed");
                // The grouping is computed inside the callback from the list passed in, so the
                // list should not be changed while the request is pending.
                Collection<RTCStreamWrapper> mediaTypes = getMediaType(streams);
                for (RTCStreamWrapper item : mediaTypes) {
                    getListener().onUnsubscribed(item.getUserId(), item.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("unsubscribe", rtcErrorCode.getValue(), "onUnsubscribed", "errMsg", rtcErrorCode.getReason());
                Collection<RTCStreamWrapper> streamWrappers = getMediaType(streams);
                for (RTCStreamWrapper item : streamWrappers) {
                    getListener().onUnsubscribed(item.getUserId(), item.getMedia(), rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Folds the flat stream list into one entry per publisher. Default streams group by user id
     * and custom streams by "userId@tag", so a user's default and custom streams never merge.
     * Example: u1 audio, u1 video and u1 custom tag "s" video give two entries: u1 AUDIO_VIDEO and
     * u1@s VIDEO. The result comes from a HashMap, so its order is unspecified.
     */
    public static Collection<RTCStreamWrapper> getMediaType(List<RCRTCInputStream> streams) {
        Map<String, Integer> resMap = new HashMap<>();
        Map<String, RTCStreamWrapper> wrapperMap = new HashMap<>();
        for (RCRTCInputStream stream : streams) {
            String userId = stream.getUserId();
            String tag = stream.getTag();
            String key = stream.getType() != RCRTCStream.RCRTCType.DEFAULT ? userId + "@" + tag : userId;
            RCRTCIWStreamType type = RCRTCIWrapper.toStreamType(stream.getType());
            if (!resMap.containsKey(key)) {
                resMap.put(key, 0);
            }
            // 0X01 marks audio, 0X10 marks video; both together give 0X11
            Integer mediaType = resMap.get(key);
            if (stream.getMediaType() == RCRTCMediaType.AUDIO) {
                mediaType |= 0X01;
            } else if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                mediaType |= 0X10;
            }
            // The mask is written back before the wrapper is built, so a later stream under the
            // same key widens the earlier result instead of starting again from zero.
            resMap.put(key, mediaType);
            RTCStreamWrapper wrapper = null;
            // The wrapper is rebuilt on every pass and replaces the earlier one, so the entry
            // always holds the union seen so far. A stream that is neither audio nor video leaves
            // the mask unchanged. If that mask is still 0, no entry is produced for the key.
            if (mediaType == 0X01) {
                wrapper = new RTCStreamWrapper(userId, type, RCRTCIWMediaType.AUDIO, tag);
            } else if (mediaType == 0X10) {
                wrapper = new RTCStreamWrapper(userId, type, RCRTCIWMediaType.VIDEO, tag);
            } else if (mediaType == 0X11) {
                wrapper = new RTCStreamWrapper(userId, type, RCRTCIWMediaType.AUDIO_VIDEO, tag);
            }
            if (wrapper != null) {
                wrapperMap.put(key, wrapper);
            }
        }
        return wrapperMap.values();
    }

}
