/*
 * Drives a joined RTC room through the engine: joining and leaving the main room and sub rooms,
 * publishing and subscribing streams, live mix and inner CDN settings, and attaching views and
 * frame listeners to remote streams. Each public method checks its inputs, then the engine, room
 * and local user in turn, and returns an error code at once; for engine requests, SUCCESS only
 * means the request was sent, and the outcome reaches getListener() later. roomConfig picks the
 * publish path, liveInfo gates every mix and CDN call, layoutMode is stamped on each mix config,
 * and subs holds the sub rooms that remote-user lookups search after the main room.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;
import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCSwitchRoleDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RCRTCSubRoomEventsListenerImpl;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RTCRoomEventsListenerImp;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomStream;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWAudioSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps per-room state that the engine calls here do not return on their own (the role setup, the
 * live info, the chosen mix layout, the joined sub rooms and the inner CDN video settings). It
 * turns engine result callbacks into listener events that carry wrapper error codes.
 */
public class RTCRoomWrapper extends RTCBaseWrapper{
    private static final String TAG = "RTCRoomWrapper";

    private final RCRTCIWAudioSetup audioSetup;
    /**
     * Read only by joinRoom, which copies its enable-tiny-stream flag onto the default camera
     * stream before each join; a null setup leaves the camera stream as it was.
     */
    private final RCRTCIWVideoSetup videoSetup;
    /**
     * Live info of the local user's live publication. It is set only by a successful live publish
     * or a successful switch to broadcaster, and cleared by onReset and by a successful switch to
     * audience. While it is null, every mix, background, bitrate and CDN-address call returns
     * ENGINE_DESTROYED without contacting the engine.
     */
    private RCRTCLiveInfo liveInfo;
    /**
     * Setup passed to joinRoom, rebuilt with the new role after each successful role switch and
     * cleared by onReset. publish reads its role to choose the meeting or live path, and
     * switchLiveRole refuses to run while it is null or holds the meeting role.
     */
    private RCRTCIWRoomSetup roomConfig;
    /**
     * Layout mode stamped on every mix config this class sends, so a config that changes only,
     * say, the background color still names the current layout. setMixLayoutMode and
     * setMixedCustomLayouts change it; onReset leaves it alone, so it outlives a room.
     */
    private RCRTCMixConfig.MixLayoutMode layoutMode = RCRTCMixConfig.MixLayoutMode.SUSPENSION;
    /**
     * Joined sub rooms keyed by room id. joinSubRoom fills it; leaveSubRoom, removeSubRoom and
     * release empty it. Most remote-user lookups search the main room first and then these rooms.
     * As a ConcurrentHashMap, its views can be iterated while entries are removed without a
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    /** 内嵌 CDN 上次状态记录 */
    private boolean innerCdnStateCache = false;

    /** 内嵌 CDN 的 RCRTCVideoResolution */
    private RCRTCParamsType.RCRTCVideoResolution innerCDNVideoResolution;
    /** 内嵌 CDN 的 RCRTCVideoFps */
    private RCRTCParamsType.RCRTCVideoFps innerCDNVideoFps;

    /**
     * Stores the engine accessor in the base class and keeps the two setups; nothing is contacted
     * until a room method runs.
     */
    public RTCRoomWrapper(IRTCEngineForInternal rtcEngineForInternal,
                          RCRTCIWAudioSetup audio,
                          RCRTCIWVideoSetup video) {
        super(rtcEngineForInternal);
        audioSetup = audio;
        videoSetup = video;
    }

    public int setLiveMixBackgroundColor(int color) {
        // The field is read once into a local, so the null check and the later setMixConfig call
        // use the same object even if onReset or a role switch clears liveInfo in between.
        RCRTCLiveInfo info = liveInfo;
        if (info == null) {
            RCWrapperLog.logE("setLiveMixBackgroundColor", "[setMixMode] --> RCRTCLiveInfo is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        // A fresh config is built on every call and holds only the layout mode and the background
        // color; no earlier bitrate, resolution, render mode or custom layout is copied into it.
        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.VideoConfig videoConfig = new RCRTCMixConfig.MediaConfig.VideoConfig();
        mixConfig.setLayoutMode(layoutMode);
        videoConfig.setBackgroundColor(color);
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);
        // Each accepted call produces exactly one onLiveMixBackgroundColorSet: code 0 with an
        // empty message on success, or the engine's code and reason on failure.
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
        // Returned before the engine answers; it means the request was handed over, not that the
        // color is already applied.
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Same flow as the single-value overload, except the color goes to the video config as
     * separate red, green and blue components, which are not range-checked here.
     */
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

    /**
     * Registers a new sub-room events listener bound to the base class wrapper before storing the
     * room, so the room's events are routed from the moment it is kept. An existing entry with the
     * same room id is overwritten by put, and that older room object's listener is not
     * unregistered here.
     */
    private void addSubRoom(RCRTCOtherRoom otherRoom) {
        otherRoom.registerOtherRoomEventsListener(new RCRTCSubRoomEventsListenerImpl(rtcWrapper));
        subs.put(otherRoom.getRoomId(), otherRoom);
    }

    /**
     * Replays a room's current membership as if each user had just arrived: per remote user one
     * onUserJoined, then one publish event per stream group from getMediaType, then one state
     * event per raw stream. Example: user u with default audio and video plus a custom video
     * tagged s yields onUserJoined(u), onRemotePublished(u, AUDIO_VIDEO),
     * onRemoteCustomStreamPublished(u, s, VIDEO), then three state events.
     */
    private void callbackRemoteUsers(RCRTCBaseRoom room, List<RCRTCRemoteUser> remoteUsers, IRCRTCIWListener listener) {
        for (RCRTCRemoteUser remoteUser : remoteUsers) {
            listener.onUserJoined(room.getRoomId(), remoteUser.getUserId());
            for (RTCStreamWrapper wrapper : getMediaType(remoteUser.getStreams())) {
                // Every stream type other than NORMAL is reported as a custom stream together with
                // its tag.
                if (wrapper.getType() != RCRTCIWStreamType.NORMAL) {
                    listener.onRemoteCustomStreamPublished(room.getRoomId(), wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia());
                } else {
                    listener.onRemotePublished(room.getRoomId(), wrapper.getUserId(), wrapper.getMedia());
                }
            }
            for (RCRTCInputStream stream : remoteUser.getStreams()) {
                // State goes out per stream, not per group; the flag is true only when the
                // resource state is DISABLED, so every other state reads as enabled.
                if (stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                    listener.onRemoteStateChanged(room.getRoomId(), remoteUser.getUserId(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);
                } else {
                    listener.onRemoteCustomStreamStateChanged(room.getRoomId(), remoteUser.getUserId(), stream.getTag(), RCRTCIWrapper.toMediaType(stream.getMediaType()), stream.getResourceState() == RCRTCResourceState.DISABLED);
                }
            }
        }
    }

    /**
     * Collects a remote user's streams whose tag equals tag and whose media fits mediaType:
     * AUDIO_VIDEO takes every stream with the tag, AUDIO and VIDEO only their own media. Stream
     * type is not checked, only the tag. A null mediaType matches nothing, so callers get an empty
     * list and answer STREAM_NOT_FIND.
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
     * Runs after the main-room join succeeds and onRoomJoined has gone out. The order is fixed:
     * sub rooms the room is already bound to first, then every remote user with their streams,
     * and, only when hasLive is true, the live mix groups and the inner CDN stream.
     */
    private void onJoinSuccess(RCRTCRoom room, boolean hasLive) {
        IRCRTCIWListener listener = getListener();
        for (String subId : room.getOtherRoomIds()) {
            listener.onSubRoomBanded(subId);
        }
        List<RCRTCRemoteUser> remoteUsers = room.getRemoteUsers();
        FinLog.d(TAG, "getRemoteUsers" + RCCollections.toString(remoteUsers) + " , Listener:" + listener);
        callbackRemoteUsers(room, remoteUsers, listener);
        // joinRoom passes true only for the LIVE_AUDIENCE role, so broadcasters and meeting
        // members get no live mix events during the join replay.
        if (hasLive) {
            for (RTCStreamWrapper item : getMediaType(room.getLiveStreams())) {
                listener.onRemoteLiveMixPublished(item.getMedia());
            }
            // The inner CDN stream is announced by its presence alone; no media type goes with it.
            if (room.getCDNStream() != null) {
                listener.onRemoteLiveMixInnerCdnStreamPublished();
            }
        }
    }

    /**
     * Mutes or unmutes only the remote user's DEFAULT-type streams; custom streams are handled by
     * muteRemoteCustomStream. The change is local and synchronous, and no listener event follows.
     * SUCCESS comes back even when nothing matched, e.g. VIDEO for an audio-only user changes
     * nothing.
     */
    private int muteIStreamByUser(boolean mute, RCRTCIWMediaType mediaType, RCRTCRemoteUser remoteUser) {
        FinLog.d(TAG, "[muteStreamByUser] ==> mute:" + mute + ",mediaType:" + mediaType + ",remoteUser:" + remoteUser);
        if (remoteUser == null) {
            RCWrapperLog.logE("muteRemoteStream", "[muteStreamByUser] Failed: RemoteUser is Null, mute:" + mute + " , mediaType" + mediaType);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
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
     * Live-role publish. The success callback stores the returned live info, which is what lets
     * the mix and CDN calls work, and then reports onPublished. Each successful publish overwrites
     * liveInfo, so publishing audio after video leaves the audio publish's info in place.
     */
    private int onLivePublish(RCRTCIWMediaType mediaType, RCRTCLocalUser localUser) {
        FinLog.d(TAG, "[onLivePublish] --> type=" + mediaType + " , localUser=" + localUser);
        // Checked again although publish already checks it, because this method takes the local
        // user as a parameter.
        if (localUser == null) return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        IRCRTCResultDataCallback<RCRTCLiveInfo> rtcResultDataCallback = new IRCRTCResultDataCallback<RCRTCLiveInfo>() {
            @Override
            public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
                RCWrapperLog.log("publish", 0, "onLivePublish", "info|type", rcrtcLiveInfo.getUserId(), mediaType);
                liveInfo = rcrtcLiveInfo;
                getListener().onPublished(mediaType, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("publish", rtcErrorCode.getValue(), "onLivePublish", "type|errMsg", mediaType, rtcErrorCode.getReason());
                getListener().onPublished(mediaType, rtcErrorCode.getValue(), rtcErrorCode.getReason());
            }
        };
        // AUDIO_VIDEO publishes both default streams in one request; AUDIO or VIDEO publishes only
        // the matching default stream. Any other value returns PARAM_ERROR with no request, so no
        // onPublished follows.
        switch (mediaType) {
            case AUDIO_VIDEO:
                localUser.publishDefaultLiveStreams(rtcResultDataCallback);
                break;
            case VIDEO:
                localUser.publishLiveStream(localUser.getDefaultVideoStream(), rtcResultDataCallback);
                break;
            case AUDIO:
                localUser.publishLiveStream(localUser.getDefaultAudioStream(), rtcResultDataCallback);
                break;
            default:
                return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Meeting-role publish: RCRTCTool maps the media type to the local user's output streams, and
     * a null result yields PARAM_ERROR. Unlike the live path, no live info is produced or stored,
     * so mix and CDN calls stay unavailable.
     */
    private int onMeetingPublish(RCRTCIWMediaType mediaType, RCRTCLocalUser localUser) {
        FinLog.d(TAG, "[onMeetingPublish] --> type=" + mediaType + " , localUser=" + localUser);
        if (localUser == null) return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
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

    /**
     * Used by subscribeByUids: rejects a null or empty list with PARAM_ERROR, sets each video
     * stream to tiny or normal quality, then subscribes the whole list in one request.
     */
    private int onSubscribeStream(final List<RCRTCInputStream> streams, boolean tiny, RCRTCLocalUser localUser) {
        if (localUser == null) {
            RCWrapperLog.logE("subscribe", "[onSubscribeStream] -->  RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        if (RCCollections.isNullOrEmpty(streams)) {
            RCWrapperLog.logE("subscribe", "[onSubscribeStream] -->  RCRTCInputStream List is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        // The quality is a property of the stream object, so it has to be set before
        // subscribeStreams reads the streams; audio streams are left untouched.
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream).setStreamType(tiny ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
            }
        }
        // Both outcomes fan out through getMediaType, one onSubscribed per group with merged
        // media. Users A (audio, video) and B (video) give (A, AUDIO_VIDEO) and (B, VIDEO), in no
        // fixed order. Custom streams form separate groups keyed by tag, yet only the user id is
        // passed, so one user may be reported twice.
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("subscribe", 0, "onSubscribed");
                for (RTCStreamWrapper item : getMediaType(streams)) {
                    getListener().onSubscribed(item.getUserId(), item.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("subscribe", rtcErrorCode.getValue(), "onSubscribed", "errMsg", rtcErrorCode.getReason());
                for (RTCStreamWrapper item : getMediaType(streams)) {
                    getListener().onSubscribed(item.getUserId(), item.getMedia(), rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Counterpart of onSubscribeStream, without the quality step. Only a null list is rejected; an
     * empty list still goes to unsubscribeStreams, and since getMediaType of an empty list has no
     * groups, the listener then receives no onUnsubscribed at all.
     */
    private int onUnSubscribeStream(List<RCRTCInputStream> streams, RCRTCLocalUser localUser) {
        if (localUser == null) {
            RCWrapperLog.logE("unsubscribe", "[onUnSubscribeStream] -->  RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        if (streams == null) {
            RCWrapperLog.logE("unsubscribe", "[onUnSubscribeStream] -->  RCRTCInputStream List is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("unsubscribe", 0, "onUnsubscribed");
                for (RTCStreamWrapper item : getMediaType(streams)) {
                    getListener().onUnsubscribed(item.getUserId(), item.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }

            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("unsubscribe", rtcErrorCode.getValue(), "onUnsubscribed", "errMsg", rtcErrorCode.getReason());
                for (RTCStreamWrapper item : getMediaType(streams)) {
                    getListener().onUnsubscribed(item.getUserId(), item.getMedia(), rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * Folds a flat stream list into one entry per publisher group, merging audio and video into
     * one media value. DEFAULT streams group by user id alone, every other type by userId@tag.
     * Example: u's audio makes key u mask 0x01 (AUDIO); u's video then makes it 0x11 (AUDIO_VIDEO)
     * and replaces the entry. The result follows HashMap iteration order, which is not stable.
     */
    public static List<RTCStreamWrapper> getMediaType(List<RCRTCInputStream> streams) {
        // resMap carries the running bit mask per group key; wrapperMap carries the wrapper last
        // built from that mask.
        Map<String, Integer> resMap = new HashMap<>();
        Map<String, RTCStreamWrapper> wrapperMap = new HashMap<>();
        for (RCRTCInputStream stream : streams) {
            String userId = stream.getUserId();
            String tag = stream.getTag();
            String key = stream.getType() != RCRTCStream.RCRTCType.DEFAULT ? userId + "@" + tag : userId;
            // The wrapper takes the type of the last stream seen for the key; since the key
            // separates DEFAULT from every other type only, two non-default types with the same
            // user and tag share one group.
            RCRTCIWStreamType type = RCRTCIWrapper.toStreamType(stream.getType());
            // A new group starts at 0 so the OR below sets its first bit.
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
            resMap.put(key, mediaType);
            RTCStreamWrapper wrapper = null;
            // Rebuilt from the accumulated mask each time, so once audio and video have both
            // arrived the group reads AUDIO_VIDEO whichever came first.
            if (mediaType == 0X01) {
                wrapper = new RTCStreamWrapper(userId, type, RCRTCIWMediaType.AUDIO, tag);
            } else if (mediaType == 0X10) {
                wrapper = new RTCStreamWrapper(userId, type, RCRTCIWMediaType.VIDEO, tag);
            } else if (mediaType == 0X11) {
                wrapper = new RTCStreamWrapper(userId, type, RCRTCIWMediaType.AUDIO_VIDEO, tag);
            }
            // A mask still at 0 (only streams that are neither audio nor video so far) builds
            // nothing and adds no entry.
            if (wrapper != null) {
                wrapperMap.put(key, wrapper);
            }
        }
        return new ArrayList<>(wrapperMap.values());
    }

    /**
     * Adds a CDN push address to the live publication. Only null is rejected; an empty string is
     * sent as given. Without live info the call ends with ENGINE_DESTROYED. Both outcomes report
     * the url argument; the address array returned on success is not used.
     */
    public int addLiveCdn(final String url) {
        FinLog.d(TAG, "[addCDN] --> url=" + url);
        int errCode;
        if (url == null) {
            RCWrapperLog.logE("addLiveCdn", "[addCDN] --> url is Null");
            errCode = RCRTCIWErrorCode.PARAM_ERROR.getCode();
        } else {
            // The local copy shadows the field so the check and the request use the same live info
            // even if it is cleared meanwhile.
            RCRTCLiveInfo liveInfo = this.liveInfo;
            if (liveInfo == null) {
                RCWrapperLog.logE("addLiveCdn", "[addCDN] --> RCRTCLiveInfo is Null");
                errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
            } else {
                liveInfo.addPublishStreamUrl(url, new IRCRTCResultDataCallback<String[]>() {
                    @Override
                    public void onSuccess(String[] urls) {
                        RCWrapperLog.log("addLiveCdn", 0, "onLiveCdnAdded", "url", url);
                        getListener().onLiveCdnAdded(url, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        RCWrapperLog.log("addLiveCdn", rtcErrorCode.getValue(), "onLiveCdnAdded", "url", url);
                        getListener().onLiveCdnAdded(url, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                    }
                });
                errCode = RCRTCIWErrorCode.SUCCESS.getCode();
            }
        }
        return errCode;
    }

    /**
     * Withdraws an earlier request to join another room, named by room id and user id; both must
     * be non-empty, while msg may be null and is passed through. The request goes out through the
     * main room's local user, so the main room must be joined.
     */
    public int cancelJoinSubRoomRequest(final String roomId, final String userId, String msg) {
        FinLog.d(TAG, "[cancelJoinSubRoomRequest] --> roomId=" + roomId
                + " , userId=" + userId
                + " , extra=" + msg);
        int errCode;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            RCWrapperLog.logE("cancelJoinSubRoomRequest", "[cancelJoinSubRoomRequest] --> roomId is Empty or userId is empty");
            errCode = RCRTCIWErrorCode.PARAM_ERROR.getCode();
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("cancelJoinSubRoomRequest", "[cancelJoinSubRoomRequest] --> RCRTCEngine is Null");
                errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
            } else {
                RCRTCRoom room = engine.getRoom();
                // A missing room and a missing local user are folded into one check and one error
                // code.
                RCRTCLocalUser localUser = room == null ? null : room.getLocalUser();
                if (localUser == null) {
                    RCWrapperLog.logE("cancelJoinSubRoomRequest", "[cancelJoinSubRoomRequest] --> RCRTCRoom or RCRTCLocalUser is Null");
                    errCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
                } else {
                    localUser.cancelRequestJoinOtherRoom(roomId, userId, msg, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            RCWrapperLog.log("cancelJoinSubRoomRequest", 0, "onJoinSubRoomRequestCanceled", "roomId|userId", roomId, userId);
                            getListener().onJoinSubRoomRequestCanceled(roomId, userId, RCRTCIWErrorCode.SUCCESS.getCode(),"");
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            RCWrapperLog.log("cancelJoinSubRoomRequest", rtcErrorCode.getValue(), "onJoinSubRoomRequestCanceled", "roomId|userId|msg", roomId, userId, rtcErrorCode.getReason());
                            getListener().onJoinSubRoomRequestCanceled(roomId, userId, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                        }
                    });
                    errCode = RCRTCIWErrorCode.SUCCESS.getCode();
                }
            }
        }
        return errCode;
    }

    /**
     * Toggles the inner CDN stream of the live mix. innerCdnStateCache changes only on success, so
     * the event carries the state believed to be in effect: enabling from false that fails reports
     * false with the error; enabling that succeeds reports true. release resets the cache to
     * false; onReset does not.
     */
    public int enableLiveInnerCdn(final boolean enable) {
        int errCode;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            RCWrapperLog.logE("enableLiveMixInnerCdnStream", "[enableLiveInnerCdn] --> RCRTCLiveInfo is Null");
            errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        } else {
            liveInfo.enableInnerCDN(enable, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("switchLiveRole", 0, "onLiveMixInnerCdnStreamEnabled", "enable", innerCdnStateCache);
                    // Updated before the listener call so the event already carries the new state.
                    innerCdnStateCache = enable;
                    getListener().onLiveMixInnerCdnStreamEnabled(innerCdnStateCache, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode rtcErrorCode) {
                    RCWrapperLog.log("switchLiveRole", rtcErrorCode.getValue(), "onLiveMixInnerCdnStreamEnabled", "enable|msg", innerCdnStateCache, rtcErrorCode.getReason());
                    getListener().onLiveMixInnerCdnStreamEnabled(innerCdnStateCache, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            });
            errCode = RCRTCIWErrorCode.SUCCESS.getCode();
        }
        return errCode;
    }

    /**
     * Turns SEI sending on or off for the local user of the main room. The success payload is
     * ignored and the requested value is reported; a failure reports the opposite value, e.g.
     * enableSei(true) failing yields onSeiEnabled(false, code, reason).
     */
    public int enableSei(final boolean enable) {
        int errCode;
        final RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("enableSei", "[enableSei] --> RCRTCEngine is Null");
            errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        } else {
            RCRTCRoom room = engine.getRoom();
            if (room == null) {
                RCWrapperLog.logE("enableSei", "[enableSei] --> RCRTCRoom is Null");
                errCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
            } else {
                RCRTCLocalUser localUser = room.getLocalUser();
                if (localUser == null) {
                    RCWrapperLog.logE("enableSei", "[enableSei] --> RCRTCLocalUser is Null");
                    errCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
                } else {
                    localUser.setEnableSEI(enable, new IRCRTCResultDataCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            RCRTCIWErrorCode error = RCRTCIWErrorCode.SUCCESS;
                            RCWrapperLog.log("setEnableSEI", error.getCode(), "onSeiEnabled", "enable|errMsg", enable, "");
                            getListener().onSeiEnabled(enable, error.getCode(), "");
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            RCWrapperLog.log("setEnableSEI", rtcErrorCode.getValue(), "onSeiEnabled", "enable|errMsg", !enable, rtcErrorCode.getReason());
                            getListener().onSeiEnabled(!enable, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                        }
                    });
                    errCode = RCRTCIWErrorCode.SUCCESS.getCode();
                }
            }
        }
        return errCode;
    }

    /**
     * Completes an audio level report so every remote audio stream appears. Reported states are
     * keyed by stream id, then each remote audio input stream in the main room and all sub rooms
     * that was not reported gets a state with level 0. Example: report {s1: 40} with remote audio
     * streams s1 and s2 gives {s1: 40, s2: 0}.
     */
    public HashMap<String, RCRTCLiveAudioState> getFullAudioStates(List<RCRTCLiveAudioState> states) {
        HashMap<String, RCRTCLiveAudioState> reportMap = new HashMap<>();
        // A stream id reported twice keeps the later state, since put replaces the earlier one.
        for ( RCRTCLiveAudioState state : states) {
            reportMap.put(state.streamId, state);
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        RCRTCEngine engine = getEngine();
        // Without an engine or main room only the sub rooms are scanned; the reported states are
        // returned either way.
        if (engine != null && engine.getRoom() != null) {
            rooms.add(engine.getRoom());
        }
        rooms.addAll(subs.values());
        for (RCRTCBaseRoom room : rooms) {
            for (RCRTCRemoteUser remoteUser : room.getRemoteUsers()) {
                for (RCRTCInputStream stream : remoteUser.getStreams()) {
                    // Only audio input streams are filled in, and a reported entry is never
                    // overwritten by the level-0 default.
                    if (stream instanceof RCRTCAudioInputStream && !reportMap.containsKey(stream.getStreamId())) {
                        RCRTCLiveAudioState state = new RCRTCLiveAudioState.Builder()
                                .setUserId(stream.getUserId())
                                .setStreamId(stream.getStreamId())
                                .setAudioLevel(0)
                                .build();
                        reportMap.put(stream.getStreamId(), state);
                    }
                }
            }
        }
        return reportMap;
    }

    /**
     * Finds the room a remote user is in: the main room is checked first, then sub rooms in map
     * iteration order, and the first room whose getRemoteUser is non-null wins. Returns null when
     * the engine or main room is missing or no room holds the user.
     */
    public RCRTCBaseRoom getRemoteUserRoom(String userId) {
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            return null;
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            return null;
        }
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCBaseRoom baseRoom = null;
        for (RCRTCBaseRoom r : rooms) {
            if (r.getRemoteUser(userId) != null) {
                baseRoom = r;
                break;
            }
        }
        return baseRoom;
    }

    /**
     * Joins the main room. roomConfig is recorded before the request goes out, so it is already
     * set while the join is pending and stays set if the join fails. Tiny stream support is put on
     * the default camera stream before joining.
     */
    public int joinRoom(final String roomId, final RCRTCIWRoomSetup config) {
        FinLog.d(TAG, "[joinRoom] --> roomId=" + roomId + " , config=" + config);
        int errCode;
        if (roomId == null || config == null) {
            RCWrapperLog.logE("joinRoom", "[joinRoom] ---> roomId is null or config is null");
            errCode = RCRTCIWErrorCode.PARAM_ERROR.getCode();
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("joinRoom", "[joinRoom] --> RCRTCEngine is Null");
                errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
            } else {
                this.roomConfig = config;
                RCRTCCameraOutputStream cameraStream = engine.getDefaultVideoStream();
                engine.getDefaultAudioStream();
                // Either may be null; tiny stream support is then left as the engine has it.
                if (cameraStream != null && videoSetup != null) {
                    cameraStream.enableTinyStream(videoSetup.isEnableTinyStream());
                }
                // The wrapper setup is converted by RCRTCIWrapper; config is also captured by the
                // callback, where its role decides whether the live mix replay runs.
                engine.joinRoom(roomId, RCRTCIWrapper.toRoomConfig(config), new IRCRTCResultDataCallback<RCRTCRoom>() {
                    @Override
                    public void onSuccess(RCRTCRoom room) {
                        RCRTCIWErrorCode error = RCRTCIWErrorCode.SUCCESS;
                        RCWrapperLog.log("joinRoom", error.getCode(), "onRoomJoined", "room", room.getRoomId());
                        // The room listener is registered first so later room events are routed;
                        // onRoomJoined then goes out before the replay, so listeners see the join
                        // before any onUserJoined.
                        room.registerRoomListener(new RTCRoomEventsListenerImp(rtcWrapper, RTCRoomWrapper.this));
                        getListener().onRoomJoined(error.getCode(), "");
                        onJoinSuccess(room, config.getRole() == RCRTCIWRole.LIVE_AUDIENCE);
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        RCWrapperLog.log("joinRoom", rtcErrorCode.getValue(), "onRoomJoined", "msg", rtcErrorCode.getReason());
                        getListener().onRoomJoined(rtcErrorCode.getValue(), rtcErrorCode.getReason());
                    }
                });
                errCode = RCRTCIWErrorCode.SUCCESS.getCode();
            }
        }
        return errCode;
    }

    /**
     * Joins another room alongside the main one; only a non-empty id is required, and whether the
     * main room is joined is left to the engine.
     */
    public int joinSubRoom(final String roomId) {
        FinLog.d(TAG, "[joinSubRoom] --> roomId=" + roomId);
        int errCode;
        if (TextUtils.isEmpty(roomId)) {
            RCWrapperLog.logE("joinSubRoom", "[joinSubRoom] --> roomId is Null");
            errCode = RCRTCIWErrorCode.PARAM_ERROR.getCode();
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("joinSubRoom", "[joinSubRoom] --> RCRTCEngine is Null");
                errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
            } else {
                engine.joinOtherRoom(roomId, new IRCRTCResultDataCallback<RCRTCOtherRoom>() {
                    @Override
                    public void onSuccess(RCRTCOtherRoom room) {
                        RCWrapperLog.log("joinSubRoom",0, "onSubRoomJoined", "roomId", roomId);
                        // Stored before any event, so a listener reacting to onSubRoomJoined can
                        // already reach the room's users through the lookups that search subs.
                        addSubRoom(room);
                        getListener().onSubRoomJoined(room.getRoomId(),  RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        getListener().onSubRoomBanded(room.getRoomId());
                        // After the join and banding events, users already in the sub room are
                        // replayed as newly joined.
                        callbackRemoteUsers(room, room.getRemoteUsers(), getListener());
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        RCWrapperLog.log("joinSubRoom", rtcErrorCode.getValue(), "onSubRoomJoined", "roomId|msg", roomId, rtcErrorCode.getReason());
                        getListener().onSubRoomJoined(roomId, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                    }
                });
                errCode = RCRTCIWErrorCode.SUCCESS.getCode();
            }
        }
        return errCode;
    }

    /**
     * Leaves the main room. On success onReset clears roomConfig, liveInfo and the inner CDN video
     * settings before onRoomLeft goes out, so a listener calling back in finds no room state. subs
     * and layoutMode are not touched here; release clears subs. On failure nothing is cleared.
     */
    public int leaveRoom() {
        FinLog.d(TAG, "[leaveRoom]");
        int errCode;
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("leaveRoom", "[leaveRoom] --> RCRTCEngine is Null");
            errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        } else {
            engine.leaveRoom(new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("leaveRoom",0, "onRoomLeft");
                    onReset();
                    getListener().onRoomLeft(RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode rtcErrorCode) {
                    RCWrapperLog.log("leaveRoom", rtcErrorCode.getValue(), "onRoomLeft", "msg", rtcErrorCode.getReason());
                    getListener().onRoomLeft(rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            });
            errCode = RCRTCIWErrorCode.SUCCESS.getCode();
        }
        return errCode;
    }

    /**
     * Leaves a sub room; disband is passed to the engine unchanged. On success the listener hears
     * first, then the room leaves subs and its listener is unregistered. On failure the room stays
     * in subs, so lookups keep finding its users.
     */
    public int leaveSubRoom(final String roomId, boolean disband) {
        FinLog.d(TAG, "[leaveSubRoom] --> roomId=" + roomId + " , disband=" + disband);
        int errCode;
        if (TextUtils.isEmpty(roomId)) {
            RCWrapperLog.logE("leaveSubRoom", "[leaveSubRoom] --> roomId is Null");
            errCode = RCRTCIWErrorCode.PARAM_ERROR.getCode();
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("leaveSubRoom", "[leaveSubRoom] --> RCRTCEngine is Null");
                errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
            } else {
                engine.leaveOtherRoom(roomId, disband, new IRCRTCResultCallback() {

                    @Override
                    public void onSuccess() {
                        RCWrapperLog.log("leaveSubRoom",0, "onSubRoomLeft", "roomId", roomId);
                        getListener().onSubRoomLeft(roomId, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        removeSubRoom(roomId);
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        RCWrapperLog.log("leaveSubRoom", rtcErrorCode.getValue(), "onSubRoomLeft", "roomId|msg", roomId, rtcErrorCode.getReason());
                        getListener().onSubRoomLeft(roomId, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                    }
                });
                errCode = RCRTCIWErrorCode.SUCCESS.getCode();
            }
        }
        return errCode;
    }

    /**
     * Acts on the main room only; users reached through sub rooms are not affected. The change is
     * synchronous and no listener event follows.
     */
    public int muteAllRemoteAudioStreams(boolean mute) {
        FinLog.d(TAG, "[muteAllRemoteAudioStream]");
        int errCode;
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("muteAllRemoteAudioStream", "[muteAllRemoteAudioStream] --> RCRTCEngine is Null");
            errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        } else {
            RCRTCRoom room = engine.getRoom();
            if (room == null) {
                RCWrapperLog.logE("muteAllRemoteAudioStream", "[muteAllRemoteAudioStream] --> RCRTCRoom is Null");
                errCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
            } else {
                room.muteAllRemoteAudio(mute);
                errCode = RCRTCIWErrorCode.SUCCESS.getCode();
            }
        }
        return errCode;
    }

    /**
     * 移除混流的内嵌 CDN 流视图
     *
     * @return 错误码
     */
    public int removeLiveMixInnerCdnStreamView() {
        FinLog.d(TAG, "[removeLiveMixInnerCdnStreamView]");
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
        // Needs only the main room's CDN stream, not live info; without that stream the call ends
        // with STREAM_NOT_FIND.
        RCRTCVideoStream cdnStream = room.getCDNStream();
        if (cdnStream == null) {
            RCWrapperLog.logE("removeLiveMixInnerCdnStreamView", "[removeLiveMixInnerCdnStreamView] --> stream is Null");
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        // Setting null detaches whatever view setLiveMixInnerCdnStreamView attached; the
        // subscription itself stays as it is.
        cdnStream.setVideoView(null);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 移除连麦中的混流视图
     *
     * @return 错误码
     */
    public int removeLiveMixView() {
        FinLog.d(TAG, "[removeLiveMixView]");
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("removeLiveMixView", "[removeLiveMixView] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room != null) {
            List<RCRTCInputStream> streams = room.getLiveStreams();
            // Only the first video stream among the live streams is detached. SUCCESS comes back
            // even when the room has no live video stream, since nothing is checked after the
            // loop.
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
        FinLog.d(TAG, "[removeRemoteCustomStreamView] --> userId=" + userId + " , tag=" + tag);
        // Empty and null ids or tags are rejected alike, without a log line.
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
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        // The user is searched in the main room and then in each sub room; the first match is
        // used.
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            RCWrapperLog.logE("removeRemoteCustomStreamView", "[removeRemoteCustomStreamView] Failed: RemoteUser is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // getStream may return null or a stream of another class; the instanceof test covers both
        // and yields STREAM_NOT_FIND.
        RCRTCInputStream stream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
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
        FinLog.d(TAG, "[removeCDN] --> url=" + url);
        if (url == null) {
            RCWrapperLog.logE("removeLiveCdn", "[removeCDN] --> url is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        // Same rules as addLiveCdn: only a null url is rejected and live info must exist.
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
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 通过媒体类型发布本地资源流
     *
     * @param type 媒体类型
     * @return 错误码
     */
    public int publish(RCRTCIWMediaType type) {
        FinLog.d(TAG, "[publish] --> type=" + type);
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
        // roomConfig is read once so the role check and the chosen path agree; a missing setup
        // (never joined, or cleared by onReset) is reported as LOCAL_USER_NOT_IN_RTC_ROOM.
        final RCRTCIWRoomSetup roomSetup = roomConfig;
        if (roomSetup == null) {
            RCWrapperLog.logE("publish", "[publish] --> RCRTCIWRoomSetup is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // Only MEETING_MEMBER takes the meeting path; every other role goes through the live
        // publish, whose success sets liveInfo.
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
        FinLog.d(TAG, "[publishCustomStream] --> stream=" + stream);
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
        // The tag and type are taken before any request so that callbacks running later still
        // report them.
        final String tag = stream.getStream().getTag();
        final RCRTCIWStreamType type = stream.getType();
        // File streams report through the send listener instead of the publish result. It is
        // attached before publishStream so it is in place when sending begins; the cast relies on
        // a FILE-typed wrapper holding an RCRTCFileVideoOutputStream.
        if (type == RCRTCIWStreamType.FILE) {
            RCRTCFileVideoOutputStream fileStream = ((RCRTCFileVideoOutputStream) stream.getStream());
            fileStream.setOnSendListener(new IRCRTCOnStreamSendListener() {
                @Override
                public void onComplete(RCRTCVideoOutputStream stream) {
                    RCWrapperLog.logS("publishCustomStream", "onComplete");
                    final String completedTag = stream.getTag();
                    // When the file ends the stream is unpublished, and
                    // onCustomStreamPublishFinished is reported with the finished stream's tag
                    // whether that unpublish succeeds or fails.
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
                    // A file that cannot be opened is reported as a failed publish with
                    // CUSTOM_FILE_OPEN_ERROR, using the tag captured at call time.
                    getListener().onCustomStreamPublished(tag, RCRTCIWErrorCode.CUSTOM_FILE_OPEN_ERROR.getCode(), "Open File Error.");
                }

                @Override
                public void onStart(RCRTCVideoOutputStream stream) {
                    RCWrapperLog.logS("publishCustomStream", "onStart");
                    // For file streams this, not the publish result, is the success event, so
                    // onCustomStreamPublished arrives once sending starts.
                    getListener().onCustomStreamPublished(stream.getTag(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            });
        }
        localUser.publishStream(stream.getStream(), new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                RCWrapperLog.log("publishCustomStream", 0, "onCustomStreamPublished", "tag", tag);
                // Success is skipped for FILE streams because onStart reports it; failures of the
                // publish request are reported for every type.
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

        // Needs the main room's CDN stream; nothing about live info is checked.
        RCRTCStream stream = room.getCDNStream();
        if (stream == null) {
            RCWrapperLog.logE("muteLiveMixInnerCdnStream", "[muteLiveMixInnerCdnStream] --> stream is Null");
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        // Local and synchronous; no listener event follows.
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
        FinLog.d(TAG, "[muteLiveMixStream] --> type=" + type + " , mute=" + isMuted);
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

        // Picks the main room's live mix streams of the requested media; an empty pick, such as
        // VIDEO on an audio-only mix, returns STREAM_NOT_FIND. Each picked stream is then muted
        // locally with no listener event.
        List<RCRTCInputStream> streams = RCRTCTool.getIStreamsByType(type, room.getLiveStreams(), false);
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
        FinLog.d(TAG, "[muteIStreamByUid] --> mute=" + isMuted + " , userId=" + userId + " , mediaType=" + type);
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
        // The first room holding the user decides; a user found in no room reaches
        // muteIStreamByUser as null and yields REMOTE_USER_NOT_IN_RTC_ROOM.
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
        FinLog.d(TAG, "[muteRemoteCustomStream] --> mute=" + isMuted + " , userId=" + userId + " , tag=" + tag);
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

        // Streams are matched by tag and media through getCustomStreams; a null type matches none
        // and returns STREAM_NOT_FIND. Every match is muted locally, with no listener event.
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
     * Clears the state tied to one stay in the main room: setup, live info and inner CDN video
     * settings. leaveRoom calls it on success and switchLiveRole on onKicked. layoutMode,
     * innerCdnStateCache and subs are left as they are.
     */
    public void onReset() {
        roomConfig = null;
        liveInfo = null;
        innerCDNVideoResolution = null;
        innerCDNVideoFps = null;
    }

    @Override
    public void release() {
        // The base class is released first; then every sub room is removed through removeSubRoom,
        // so each gets its events listener unregistered rather than just being dropped from the
        // map.
        super.release();
        // keySet() through the Map type, not ConcurrentHashMap.KeySetView
        Set<String> keys = ((AbstractMap<String, RCRTCOtherRoom>) subs).keySet();
        for (String key : keys) {
            removeSubRoom(key);
        }
        // The key view is weakly consistent, so an entry added while the loop ran may be missed;
        // clearing afterwards still empties the map.
        subs.clear();
        // The inner CDN state cache is reset only here, not in onReset.
        innerCdnStateCache = false;
    }

    public int removeRemoteView(String userId) {
        FinLog.d(TAG, "[removeRemoteView] --> userId=" + userId);
        RCRTCIWErrorCode errorCode;

        if (userId == null) {
            RCWrapperLog.logE("removeRemoteView", "[removeRemoteView] --> userId is Null");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();

            if (engine == null) {
                RCWrapperLog.logE("removeRemoteView", "[removeRemoteView] --> RCRTCEngine is Null");

                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom mainRoom = engine.getRoom();

                if (mainRoom == null) {
                    RCWrapperLog.logE("removeRemoteView", "[removeRemoteView] --> RCRTCRoom is Null");

                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    // Look the user up in the main room and in all joined sub rooms
                    List<RCRTCBaseRoom> rooms = new ArrayList<>();
                    rooms.add(mainRoom);
                    rooms.addAll(subs.values());

                    // Only the first DEFAULT-type video stream loses its view; custom streams keep
                    // theirs. SUCCESS comes back once the user is found, even if they have no
                    // video stream.
                    RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
                    if (remoteUser != null) {
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCVideoInputStream
                                    && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                ((RCRTCVideoInputStream) stream).setVideoView(null);

                                break;
                            }
                        }

                        errorCode = RCRTCIWErrorCode.SUCCESS;
                    } else {
                        errorCode = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    }
                }
            }
        }

        return errorCode.getCode();
    }

    /**
     * Used by leaveSubRoom and release. Removing first and unregistering only a returned room
     * makes an unknown or already removed id a no-op.
     */
    public void removeSubRoom(String roomId) {
        RCRTCOtherRoom otherRoom = subs.remove(roomId);
        if (otherRoom != null) {
            otherRoom.unregisterOtherRoomEventsListener();
        }
    }

    /**
     * Sends the engine's request to join another room, naming roomId and userId; both must be
     * non-empty. The literal true and extra go to the engine unchanged, and the listener receives
     * the ids given here.
     */
    public int requestJoinSubRoom(String roomId, String userId, String extra) {
        FinLog.d(TAG, "[requestJoinSubRoom] --> roomId=" + roomId
                + " , userId=" + userId
                + " , extra=" + extra);

        RCRTCIWErrorCode errorCode;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            RCWrapperLog.logE("requestJoinSubRoom", "[requestJoinSubRoom] --> roomId is Empty userId is Empty");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("requestJoinSubRoom", "[requestJoinSubRoom] --> RCRTCEngine is Null");

                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom mainRoom = engine.getRoom();
                if (mainRoom == null) {
                    RCWrapperLog.logE("requestJoinSubRoom", "[requestJoinSubRoom] --> RCRTCRoom or RCRTCLocalUser is Null");

                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    // The request is made by the main room's local user, so a joined main room is
                    // required.
                    RCRTCLocalUser localUser = mainRoom.getLocalUser();
                    if (localUser == null) {
                        RCWrapperLog.logE("requestJoinSubRoom", "[requestJoinSubRoom] --> RCRTCRoom or RCRTCLocalUser is Null");

                        errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                    } else {
                        localUser.requestJoinOtherRoom(roomId, userId, true, extra, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                RCWrapperLog.log("requestJoinSubRoom", 0, "onJoinSubRoomRequested");

                                getListener().onJoinSubRoomRequested(roomId, userId, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                            }

                            @Override
                            public void onFailed(RTCErrorCode rtcErrorCode) {
                                RCWrapperLog.log("requestJoinSubRoom", rtcErrorCode.getValue(), "onJoinSubRoomRequested", "msg", rtcErrorCode.getReason());

                                getListener().onJoinSubRoomRequested(roomId, userId, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                            }
                        });

                        errorCode = RCRTCIWErrorCode.SUCCESS;
                    }
                }
            }
        }

        return errorCode.getCode();
    }

    /**
     * Answers a join request with accept or reject. isAccept is echoed in both outcomes so a
     * listener can tell which answer succeeded or failed.
     */
    public int responseJoinSubRoomRequest(String roomId, String userId, boolean isAccept, String extra) {
        FinLog.d(TAG, "[responseJoinSubRoomRequest] --> roomId=" + roomId
                + " , userId=" + userId
                + " , agree=" + isAccept
                + " , extra=" + extra);

        RCRTCIWErrorCode errorCode;
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            RCWrapperLog.logE("responseJoinSubRoomRequest", "[responseJoinSubRoomRequest] --> roomId is Null or userId is null");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("responseJoinSubRoomRequest", "[responseJoinSubRoomRequest] --> RCRTCEngine is Null");

                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom mainRoom = engine.getRoom();
                if (mainRoom == null) {
                    RCWrapperLog.logE("responseJoinSubRoomRequest", "[responseJoinSubRoomRequest] --> RCRTCRoom or RCRTCLocalUser is Null");

                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    RCRTCLocalUser localUser = mainRoom.getLocalUser();
                    if (localUser == null) {
                        RCWrapperLog.logE("responseJoinSubRoomRequest", "[responseJoinSubRoomRequest] --> RCRTCRoom or RCRTCLocalUser is Null");

                        errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                    } else {
                        // The literal true and extra go to the engine unchanged; the ids checked
                        // above are reported back in the events.
                        localUser.responseJoinOtherRoom(roomId, userId, isAccept, true, extra, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                RCWrapperLog.log("responseJoinSubRoomRequest", 0, "onJoinSubRoomRequestResponded", "roomId|userId|agree", roomId, userId, isAccept);

                                getListener().onJoinSubRoomRequestResponded(roomId, userId, isAccept, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                            }

                            @Override
                            public void onFailed(RTCErrorCode rtcErrorCode) {
                                RCWrapperLog.log("responseJoinSubRoomRequest", rtcErrorCode.getValue(), "onJoinSubRoomRequestResponded", "roomId|userId|agree|msg", roomId, userId, isAccept, rtcErrorCode.getReason());

                                getListener().onJoinSubRoomRequestResponded(roomId, userId, isAccept, rtcErrorCode.getValue(), rtcErrorCode.getReason());
                            }
                        });

                        errorCode = RCRTCIWErrorCode.SUCCESS;
                    }
                }
            }
        }

        return errorCode.getCode();
    }

    public int sendSei(String sei) {
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("sendSei", "[sendSei] --> RCRTCEngine is Null");

            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("sendSei", "[sendSei] --> RCRTCRoom is Null");

            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE("sendSei", "[sendSei] --> RCRTCLocalUser is Null");

            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // Synchronous, with no listener event. The number returned is the getValue() of sendSEI's
        // result, passed through without mapping, while the earlier failures return wrapper codes.
        return localUser.sendSEI(sei).getValue();
    }

    public int setLiveMixInnerCdnStreamView(RCRTCBaseView view) {
        FinLog.d(TAG, "[setLiveMixInnerCdnStreamView] --> view=" + view);
        RCRTCIWErrorCode errorCode;

        if (view == null) {
            RCWrapperLog.logE("setLiveMixInnerCdnStreamBaseView", "[setLiveMixInnerCdnStreamView] --> view is Null");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();

            if (engine == null) {
                RCWrapperLog.logE("setLiveMixInnerCdnStreamBaseView", "[setLiveMixInnerCdnStreamView] --> RCRTCEngine is Null");

                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();

                if (room == null) {
                    RCWrapperLog.logE("setLiveMixInnerCdnStreamBaseView", "[setLiveMixInnerCdnStreamView] --> RCRTCRoom is Null");

                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    RCRTCVideoStream cdnStream = room.getCDNStream();

                    if (cdnStream == null) {
                        RCWrapperLog.logE("setLiveMixInnerCdnStreamBaseView", "[setLiveMixInnerCdnStreamView] --> stream is Null");

                        errorCode = RCRTCIWErrorCode.STREAM_NOT_FIND;
                    } else {
                        // A null view is rejected above, so detaching goes through
                        // removeLiveMixInnerCdnStreamView.
                        cdnStream.setVideoView(view);

                        errorCode = RCRTCIWErrorCode.SUCCESS;
                    }
                }
            }
        }

        return errorCode.getCode();
    }

    public int setLiveMixView(RCRTCBaseView videoView) {
        FinLog.d(TAG, "[setLiveMixView] --> view=" + videoView);
        RCRTCIWErrorCode errorCode;
        if (videoView == null) {
            RCWrapperLog.logE("setLiveMixBaseView", "[setLiveMixView] --> view is Null");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("setLiveMixBaseView", "[setLiveMixView] --> RCRTCEngine is Null");

                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setLiveMixBaseView", "[setLiveMixView] --> RCRTCRoom is Null");

                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    // The view goes to the first video stream among the live streams only; with
                    // none, nothing is attached and SUCCESS is still returned.
                    for (RCRTCInputStream stream : room.getLiveStreams()) {
                        if (stream instanceof RCRTCVideoInputStream) {
                            ((RCRTCVideoInputStream) stream).setVideoView(videoView);

                            break;
                        }
                    }

                    errorCode = RCRTCIWErrorCode.SUCCESS;
                }
            }
        }

        return errorCode.getCode();
    }

    public int setLocalLiveMixInnerCdnVideoFps(RCRTCIWVideoFps videoFps) {
        RCRTCEngine engine = getEngine();
        RCRTCIWErrorCode errorCode;

        if (engine == null) {
            RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoFps", "[setLocalLiveMixInnerCdnVideoFps] --> RCRTCEngine is Null");

            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCRoom room = engine.getRoom();

            if (room == null) {
                RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoFps", "[setLocalLiveMixInnerCdnVideoFps] --> RCRTCRoom is Null");

                errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
            } else {
                RCRTCCDNInputStream cdnStream = room.getCDNStream();

                if (cdnStream == null) {
                    RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoFps", "[setLocalLiveMixInnerCdnVideoFps] --> stream is Null");

                    errorCode = RCRTCIWErrorCode.STREAM_NOT_FIND;
                } else {
                    // The engine takes resolution and frame rate together, so the last accepted
                    // resolution is resent with the new rate; it is null if none was accepted
                    // since the last onReset. Example: after resolution R succeeded, a call with
                    // rate F sends (R, F).
                    final RCRTCParamsType.RCRTCVideoFps fps = RCRTCIWrapper.toVideoFps(videoFps);

                    cdnStream.setVideoConfig(innerCDNVideoResolution, fps, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Cached only on success, so a rejected rate is never resent by a
                            // later resolution call.
                            innerCDNVideoFps = fps;

                            RCWrapperLog.log("setLocalLiveMixInnerCdnVideoFps", 0, "onLocalLiveMixInnerCdnVideoFpsSet");

                            getListener().onLocalLiveMixInnerCdnVideoFpsSet(RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        }

                        @Override
                        public void onFailed(RTCErrorCode rtcErrorCode) {
                            RCWrapperLog.log("setLocalLiveMixInnerCdnVideoFps", rtcErrorCode.getValue(), "onLocalLiveMixInnerCdnVideoResolutionSet");

                            getListener().onLocalLiveMixInnerCdnVideoFpsSet(rtcErrorCode.getValue(), rtcErrorCode.getReason());
                        }
                    });

                    errorCode = RCRTCIWErrorCode.SUCCESS;
                }
            }
        }

        return errorCode.getCode();
    }

    public int setLocalLiveMixInnerCdnVideoResolution(int width, int height) {
        FinLog.d(TAG, "[setLocalLiveMixInnerCdnVideoResolution]");

        RCRTCEngine engine = getEngine();
        RCRTCIWErrorCode errorCode;

        if (engine == null) {
            RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoResolution", "[setLocalLiveMixInnerCdnVideoResolution] --> RCRTCEngine is Null");

            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCRoom room = engine.getRoom();

            if (room == null) {
                RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoResolution", "[setLocalLiveMixInnerCdnVideoResolution] --> RCRTCRoom is Null");

                errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
            } else {
                RCRTCCDNInputStream cdnStream = room.getCDNStream();

                if (cdnStream == null) {
                    RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoResolution", "[setLocalLiveMixInnerCdnVideoResolution] --> stream is Null");

                    errorCode = RCRTCIWErrorCode.STREAM_NOT_FIND;
                } else {
                    // Width and height must map to a known resolution; RESOLUTION_INVALID is
                    // rejected before any request is made.
                    final RCRTCParamsType.RCRTCVideoResolution resolution = RCRTCIWrapper.toRCRTCVideoResolution(width, height);

                    if (resolution == RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_INVALID) {
                        RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoResolution", "[setLocalLiveMixInnerCdnVideoResolution] --> width and height is Not Support");

                        errorCode = RCRTCIWErrorCode.PARAM_ERROR;
                    } else {
                        // The last accepted frame rate goes along with the new resolution, null if
                        // none was accepted since onReset.
                        cdnStream.setVideoConfig(resolution, innerCDNVideoFps, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                // Cached only on success, for the next frame-rate call to send.
                                innerCDNVideoResolution = resolution;

                                RCWrapperLog.log("setLocalLiveMixInnerCdnVideoResolution", 0, "onLocalLiveMixInnerCdnVideoResolutionSet");

                                getListener().onLocalLiveMixInnerCdnVideoResolutionSet(RCRTCIWErrorCode.SUCCESS.getCode(), "");
                            }

                            @Override
                            public void onFailed(RTCErrorCode rtcErrorCode) {
                                RCWrapperLog.log("setLocalLiveMixInnerCdnVideoResolution", rtcErrorCode.getValue(), "onLocalLiveMixInnerCdnVideoResolutionSet");

                                getListener().onLocalLiveMixInnerCdnVideoResolutionSet(rtcErrorCode.getValue(), rtcErrorCode.getReason());
                            }
                        });

                        errorCode = RCRTCIWErrorCode.SUCCESS;
                    }
                }
            }
        }

        return errorCode.getCode();
    }

    public int setMixLayoutMode(RCRTCIWLiveMixLayoutMode type) {
        FinLog.d(TAG, "[setMixLayoutMode] --> mode=" + type);
        RCRTCIWErrorCode errorCode;

        if (type == null) {
            RCWrapperLog.logE("setLiveMixLayoutMode", "[setMixMode] --> mode is Null");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCLiveInfo info = liveInfo;

            if (info == null) {
                RCWrapperLog.logE("setLiveMixLayoutMode", "[setMixMode] --> RCRTCLiveInfo is Null");

                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                // This config carries only the layout mode, no media settings.
                final RCRTCMixConfig mixConfig = new RCRTCMixConfig();
                // The field is updated before the engine answers and is not restored on failure,
                // so later mix configs carry the new mode either way.
                layoutMode = RCRTCIWrapper.toMixLayoutMode(type);
                mixConfig.setLayoutMode(layoutMode);

                info.setMixConfig(mixConfig, new IRCRTCResultCallback() {
                    @Override
                    public void onSuccess() {
                        RCWrapperLog.log("setLiveMixLayoutMode", 0, "onLiveMixLayoutModeSet");

                        getListener().onLiveMixLayoutModeSet(RCRTCIWErrorCode.SUCCESS.getCode(), "");
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        RCWrapperLog.log("setLiveMixLayoutMode", rtcErrorCode.getValue(), "onLiveMixLayoutModeSet", "errMsg", rtcErrorCode.getReason());

                        getListener().onLiveMixLayoutModeSet(rtcErrorCode.getValue(), rtcErrorCode.getReason());
                    }
                });

                errorCode = RCRTCIWErrorCode.SUCCESS;
            }
        }

        return errorCode.getCode();
    }

    public int setMixRenderMode(RCRTCIWLiveMixRenderMode mode) {
        FinLog.d(TAG, "[setMixRenderMode] --> mode=" + mode);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        // A null mode is checked before live info, so a null mode yields PARAM_ERROR even when no
        // live info exists.
        if (null == mode) {
            RCWrapperLog.logE("setLiveMixRenderMode", "[setMixMode] --> mode is Null");
            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixRenderMode", "[setMixMode] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig config = new RCRTCMixConfig();
            //设置布局模式
            RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
            RCRTCMixConfig.MediaConfig.VideoConfig videoConfig = new RCRTCMixConfig.MediaConfig.VideoConfig();
            config.setLayoutMode(layoutMode);
            // The render mode travels in the video config's extend part, next to the current
            // layout mode; nothing else is set in this config.
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoExtend videoExtend =
                    new RCRTCMixConfig.MediaConfig.VideoConfig.VideoExtend(
                            RCRTCIWrapper.toVideoRenderMode(mode));
            videoConfig.setExtend(videoExtend);
            mediaConfig.setVideoConfig(videoConfig);
            config.setMediaConfig(mediaConfig);
            liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("setLiveMixRenderMode", 0, "onLiveMixRenderModeSet");
                    getListener().onLiveMixRenderModeSet(RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    RCWrapperLog.log("setLiveMixRenderMode", errorCode.getValue(),
                            "onLiveMixRenderModeSet", "errMsg", errorCode.getReason());
                    getListener().onLiveMixRenderModeSet(errorCode.getValue(),
                            errorCode.getReason());
                }
            });
        }
        return errorCode.getCode();
    }

    public int setMixedAudioBitrate(int bitrate) {
        FinLog.d(TAG, "[setMixedAudioBitrate] --> bitrate=" + bitrate);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixAudioBitrate",
                    "[setMixedAudioBitrate] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig config = new RCRTCMixConfig();
            //设置布局模式
            config.setLayoutMode(layoutMode);
            RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
            // The bitrate is passed as given; no range check happens here, and any rejection comes
            // back through the engine's callback.
            RCRTCMixConfig.MediaConfig.AudioConfig audioConfig = new RCRTCMixConfig.MediaConfig.AudioConfig(bitrate);
            mediaConfig.setAudioConfig(audioConfig);
            config.setMediaConfig(mediaConfig);
            liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("setLiveMixAudioBitrate", 0, "onLiveMixAudioBitrateSet");
                    getListener().onLiveMixAudioBitrateSet(
                            RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    RCWrapperLog.log("setLiveMixAudioBitrate", errorCode.getValue(),
                            "onLiveMixAudioBitrateSet", "errMsg", errorCode.getReason());
                    getListener().onLiveMixAudioBitrateSet(errorCode.getValue(),
                            errorCode.getReason());
                }
            });
        }
        return errorCode.getCode();
    }

    /**
     * Sends a custom mix naming which users' audio goes in. Each id is looked up among remote
     * users first, using the audio stream tagged "RongCloudRTC", and only then matched against the
     * local user's default audio. Ids that match neither, or remote users without such a stream,
     * are skipped silently. Example: [local, remoteA, unknownId] yields two entries.
     */
    public int setMixedCustomAudios(List<String> userIds) {
        FinLog.d(TAG, "[setMixedCustomAudios] --> userIds=" + RCCollections.toString(userIds));
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        if (RCCollections.isNullOrEmpty(userIds)) {
            RCWrapperLog.logE("setLiveMixCustomAudios", "[setMixedCustomAudios] --> userIds is Empty");
            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (null == engine) {
                RCWrapperLog.logE("setLiveMixCustomAudios", "[setMixedCustomAudios] --> RCRTCEngine is Null");
                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (null == room) {
                    RCWrapperLog.logE("setLiveMixCustomAudios", "[setMixedCustomAudios] --> RCRTCRoom is Null");
                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    RCRTCLocalUser localUser = room.getLocalUser();
                    RCRTCLiveInfo liveInfo = this.liveInfo;
                    if (null == localUser) {
                        RCWrapperLog.logE("setLiveMixCustomAudios", "[setMixedCustomAudios] --> RCRTCRoom is Null");
                        errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                    } else if (null == liveInfo) {
                        RCWrapperLog.logE("setLiveMixCustomAudios", "[setMixedCustomLayouts] --> RCRTCLiveInfo is Null");
                        errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
                    } else {
                        //自定义布局
                        RCRTCMixConfig config = new RCRTCMixConfig();
                        //设置布局模式
                        config.setLayoutMode(layoutMode);
                        // Custom mode is switched on while the layout mode stays the current one.
                        config.setCustomMode(true);
                        List<RCRTCMixConfig.CustomLayoutList.CustomMixAudio> customAudios =
                                new ArrayList<>();
                        for (String userId : userIds) {
                            // The room list is rebuilt for each id; it always holds the main room
                            // followed by the sub rooms.
                            List<RCRTCBaseRoom> rooms = new ArrayList<>();
                            rooms.add(room);
                            rooms.addAll(subs.values());
                            RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
                            if (null != remoteUser) {
                                RCRTCInputStream stream = remoteUser.getStream("RongCloudRTC",
                                        RCRTCMediaType.AUDIO);
                                if (null != stream) {
                                    RCRTCMixConfig.CustomLayoutList.CustomMixAudio customMixAudio =
                                            new RCRTCMixConfig.CustomLayoutList.CustomMixAudio();
                                    customMixAudio.setAudioStream(stream);
                                    customAudios.add(customMixAudio);
                                }
                            } else if (TextUtils.equals(localUser.getUserId(), userId)) {
                                RCRTCMixConfig.CustomLayoutList.CustomMixAudio customMixAudio =
                                        new RCRTCMixConfig.CustomLayoutList.CustomMixAudio();
                                customMixAudio.setAudioStream(localUser.getDefaultAudioStream());
                                customAudios.add(customMixAudio);
                            }
                        }
                        // The list may be empty when every id was skipped; it is still sent and
                        // the call still returns SUCCESS.
                        config.setCustomMixAudio(customAudios);
                        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                RCWrapperLog.log("setLiveMixCustomAudios", 0,
                                        "onLiveMixCustomAudiosSet");
                                getListener().onLiveMixCustomAudiosSet(
                                        RCRTCIWErrorCode.SUCCESS.getCode(), "");
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                RCWrapperLog.log("setLiveMixCustomAudios", errorCode.getValue(),
                                        "onLiveMixCustomAudiosSet", "errMsg", errorCode.getReason());
                                getListener().onLiveMixCustomAudiosSet(
                                        errorCode.getValue(), errorCode.getReason());
                            }
                        });
                    }
                }
            }
        }
        return errorCode.getCode();
    }

    public int setMixedCustomLayouts(List<RCRTCIWCustomLayout> layouts) {
        FinLog.d(TAG, "[setMixedCustomLayouts] --> layouts="
                + RCCollections.toString(layouts));
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        if (RCCollections.isNullOrEmpty(layouts)) {
            RCWrapperLog.logE("setLiveMixCustomLayouts",
                    "[setMixedCustomLayouts] --> layouts is Empty");
            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (null == engine) {
                RCWrapperLog.logE("setLiveMixCustomLayouts", "[setMixedCustomLayouts] --> RCRTCEngine is Null");
                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (null == room) {
                    RCWrapperLog.logE("setLiveMixCustomLayouts", "[setMixedCustomLayouts] --> RCRTCRoom is Null");
                    errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    RCRTCLocalUser localUser = room.getLocalUser();
                    RCRTCLiveInfo liveInfo = this.liveInfo;
                    if (null == localUser) {
                        RCWrapperLog.logE("setLiveMixCustomLayouts", "[setMixedCustomLayouts] --> RCRTCLocalUser is Null");
                        errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                    } else if (null == liveInfo ) {
                        RCWrapperLog.logE("setLiveMixCustomLayouts", "[setMixedCustomLayouts] --> RCRTCLiveInfo is Null");
                        errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
                    } else {
                        //自定义布局
                        RCRTCMixConfig config = new RCRTCMixConfig();
                        //设置布局模式
                        layoutMode = RCRTCMixConfig.MixLayoutMode.CUSTOM;
                        // layoutMode becomes CUSTOM before the request and stays CUSTOM even if
                        // the engine rejects it, so later mix configs from this class also say
                        // CUSTOM.
                        config.setLayoutMode(layoutMode);
                        List<RCRTCMixConfig.CustomLayoutList.CustomLayout> customLayouts =
                                new ArrayList<>();
                        for (RCRTCIWCustomLayout layout : layouts) {
                            List<RCRTCBaseRoom> rooms = new ArrayList<>();
                            rooms.add(room);
                            rooms.addAll(subs.values());
                            // Remote users win: an id found in any room is never matched against
                            // the local user.
                            RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, layout.getUserId());
                            if (null != remoteUser) {
                                // An empty tag selects the stream tagged "RongCloudRTC"; otherwise
                                // the layout's own tag selects the remote video stream.
                                RCRTCInputStream stream = remoteUser.getStream(TextUtils.isEmpty(layout.getTag())
                                                ? "RongCloudRTC" : layout.getTag(),
                                        RCRTCMediaType.VIDEO);
                                if (null != stream) {
                                    RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout
                                            = RCRTCIWrapper.toCustomLayout(layout, stream);
                                    // toCustomLayout may return null; such an entry is left out
                                    // rather than sent.
                                    if (null != customLayout) {
                                        customLayouts.add(customLayout);
                                    }
                                }
                            } else if (TextUtils.equals(localUser.getUserId(), layout.getUserId())) {
                                RCRTCStream stream = null;
                                // For the local user, a non-NORMAL layout type selects the first
                                // local video output stream whose tag equals the layout tag; no
                                // match drops the layout.
                                if (layout.getType() != RCRTCIWStreamType.NORMAL) {
                                    List<RCRTCOutputStream> outputStreams = localUser.getStreams();
                                    for (RCRTCOutputStream rtcStream : outputStreams) {
                                        if (RCRTCMediaType.VIDEO == rtcStream.getMediaType()
                                                && TextUtils.equals(rtcStream.getTag(), layout.getTag())) {
                                            stream = rtcStream;
                                            break;
                                        }
                                    }
                                    if (null != stream) {
                                        RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout
                                                = RCRTCIWrapper.toCustomLayout(layout, stream);
                                        if (null != customLayout) {
                                            customLayouts.add(customLayout);
                                        }
                                    }
                                } else {
                                    // A NORMAL layout always uses the local default video stream,
                                    // whatever tag the layout carries.
                                    stream = localUser.getDefaultVideoStream();
                                    RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout =
                                            RCRTCIWrapper.toCustomLayout(layout, stream);
                                    if (null != customLayout) {
                                        customLayouts.add(customLayout);
                                    }
                                }
                            }
                        }
                        // Layouts that resolved to no stream are simply missing; the rest is sent
                        // even if the list ends up empty.
                        config.setCustomLayouts(customLayouts);
                        liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
                                RCWrapperLog.log("setLiveMixCustomLayouts", 0,
                                        "onLiveMixCustomLayoutsSet");
                                getListener().onLiveMixCustomLayoutsSet(
                                        RCRTCIWErrorCode.SUCCESS.getCode(), "");
                            }

                            @Override
                            public void onFailed(RTCErrorCode errorCode) {
                                RCWrapperLog.log("setLiveMixCustomLayouts", errorCode.getValue(),
                                        "onLiveMixCustomLayoutsSet", "errMsg", errorCode.getReason());
                                getListener().onLiveMixCustomLayoutsSet(
                                        errorCode.getValue(), errorCode.getReason());
                            }
                        });
                    }
                }
            }
        }
        return errorCode.getCode();
    }

    public int setMixedVideoBitrate(int bitrate, boolean tiny) {
        FinLog.d(TAG, "[setMixedVideoBitrate] --> bitrate="
                + bitrate + " , tiny=" + tiny);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixVideoBitrate",
                    "[setMixedVideoBitrate] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
            layout.setBitrate(bitrate);
            // RCRTCTool builds a config around this one-field video layout for the tiny or the
            // normal mix as tiny says; the layout mode is then set to the current one.
            RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
            //设置布局模式
            config.setLayoutMode(layoutMode);
            // tiny is echoed in both outcomes so a listener can tell which mix the result belongs
            // to.
            liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("setLiveMixVideoBitrate", 0,
                            "onLiveMixVideoBitrateSet", "tiny", tiny);
                    getListener().onLiveMixVideoBitrateSet(
                            tiny, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    RCWrapperLog.log("setLiveMixVideoBitrate", errorCode.getValue(),
                            "onLiveMixVideoBitrateSet", "tiny|errMsg", tiny, errorCode.getReason());
                    getListener().onLiveMixVideoBitrateSet(
                            tiny, errorCode.getValue(), errorCode.getReason());
                }
            });
        }
        return errorCode.getCode();
    }

    public int setMixedVideoFps(RCRTCIWVideoFps fps, boolean tiny) {
        FinLog.d(TAG, "[setMixedVideoFps] --> fps=" + fps + " , tiny=" + tiny);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (null == fps) {
            RCWrapperLog.logE("setLiveMixVideoFps", "[setMixedVideoFps] --> fps is Null");
            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixVideoFps", "[setMixedVideoFps] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
            // Only the numeric rate of the enum value reaches the layout.
            layout.setFps(fps.getFps());
            RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
            //设置布局模式
            config.setLayoutMode(layoutMode);
            liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("setLiveMixVideoFps", 0,
                            "onLiveMixVideoFpsSet", "tiny", tiny);
                    getListener().onLiveMixVideoFpsSet(
                            tiny, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    RCWrapperLog.log("setLiveMixVideoFps", errorCode.getValue(),
                            "onLiveMixVideoFpsSet", "tiny|errMsg", tiny, errorCode.getReason());
                    getListener().onLiveMixVideoFpsSet(
                            tiny, errorCode.getValue(), errorCode.getReason());
                }
            });
        }
        return errorCode.getCode();
    }

    public int setMixedVideoResolution(int width, int height, boolean tiny) {
        FinLog.d(TAG, "[setMixedVideoResolution] --> width=" + width + " , height="
                + height + " , tiny=" + tiny);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixVideoResolution",
                    "[setMixedVideoResolution] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
            // Width and height are sent unchecked, unlike the inner CDN resolution, which has to
            // map to a known resolution.
            layout.setWidth(width);
            layout.setHeight(height);
            RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
            //设置布局模式
            config.setLayoutMode(layoutMode);
            liveInfo.setMixConfig(config, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    RCWrapperLog.log("setLiveMixVideoResolution", 0,
                            "onLiveMixVideoResolutionSet", "tiny", tiny);
                    getListener().onLiveMixVideoResolutionSet(
                            tiny, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }

                @Override
                public void onFailed(RTCErrorCode errorCode) {
                    RCWrapperLog.log("setLiveMixVideoResolution", errorCode.getValue(),
                            "onLiveMixVideoResolutionSet", "tiny|errMsg", tiny, errorCode.getReason());
                    getListener().onLiveMixVideoResolutionSet(
                            tiny, errorCode.getValue(), errorCode.getReason());
                }
            });
        }
        return errorCode.getCode();
    }

    public int setRemoteAudioMixedListener(final RCRTCIWOnWritableAudioFrameListener listener) {
        FinLog.d(TAG, "[setRemoteAudioMixedListener] --> listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE(
                    "setRemoteAudioMixedListener",
                    "[setRemoteAudioMixedListener] --> RCRTCEngine is Null");
            code = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCRoom room = engine.getRoom();
            if (room == null) {
                RCWrapperLog.logE("setRemoteAudioMixedListener", "[setRemoteAudioMixedListener] --> RCRTCRoom is Null");
                code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
            } else {
                // Installs a hook on the main room's mixed remote audio; the bytes the listener
                // returns are handed back to the engine from onAudioFrame. Sub rooms are not
                // affected.
                if (listener != null) {
                    room.setRemoteAudioDataListener(new IRCRTCAudioDataListener() {
                        @Override
                        public byte[] onAudioFrame(RCRTCAudioFrame audioFrame) {
                            return listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(audioFrame));
                        }
                    });
                } else {
                    // A null listener removes the hook.
                    room.setRemoteAudioDataListener(null);
                }
            }
        }
        return code.getCode();
    }

    public int setRemoteAudioReceivedListener(String userId, final RCRTCIWOnWritableAudioFrameListener listener) {
        FinLog.d(TAG, "[setRemoteAudioReceivedListener] --> userId=" + userId +
                " , listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        if (userId == null) {
            RCWrapperLog.logE("setRemoteAudioReceivedListener", "[setRemoteAudioReceivedListener] --> userId is Null");
            code = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE(
                        "setRemoteAudioReceivedListener",
                        "[setRemoteAudioReceivedListener] --> RCRTCEngine is Null");
                code = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setRemoteAudioReceivedListener", "[setRemoteAudioReceivedListener] --> RCRTCRoom is Null");
                    code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser != null) {
                        // The code starts as STREAM_NOT_FIND and turns into SUCCESS only when a
                        // DEFAULT audio stream is found; only the first such stream gets the hook,
                        // and a null listener removes it.
                        code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCAudioInputStream && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                ((RCRTCAudioInputStream) stream).setAudioDataListener(listener != null ? new IRCRTCAudioDataListener() {
                                    @Override
                                    public byte[] onAudioFrame(RCRTCAudioFrame audioFrame) {
                                        // Writable listener: the bytes it returns are what the
                                        // adapter gives back to the engine for this frame.
                                        return listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(audioFrame));
                                    }
                                } : null);
                                // 取到基础流后结束遍历
                                code = RCRTCIWErrorCode.SUCCESS;
                                break;
                            }
                        }
                    } else {
                        code = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    }
                }
            }
        }
        return code.getCode();
    }

    public int setRemoteCustomAudioReceivedListener(String userId, String tag, final RCRTCIWOnReadableAudioFrameListener listener) {
        FinLog.d(TAG, "[setRemoteCustomAudioReceivedListener] --> userId=" + userId +
                " , tag=" + tag +
                " , listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            RCWrapperLog.logE("requestJoinSubRoom", "[requestJoinSubRoom] --> roomId is Empty tag is Empty");
            code = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("setRemoteCustomAudioReceivedListener", "[setRemoteCustomAudioReceivedListener] --> RCRTCEngine is Null");
                code = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setRemoteCustomAudioReceivedListener", "[setRemoteCustomAudioReceivedListener] --> RCRTCRoom is Null");
                    code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser == null) {
                        RCWrapperLog.logE(
                                "setRemoteCustomAudioReceivedListener",
                                "[setRemoteCustomAudioReceivedListener] "
                                        + "Failed: RemoteUser is Null, userId=" + userId +
                                        " , tag=" + tag +
                                        " , listener=" + listener);
                        code = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    } else {
                        // The custom audio stream is chosen by tag; a missing or non-audio result
                        // gives STREAM_NOT_FIND.
                        RCRTCInputStream stream = remoteUser.getStream(tag, RCRTCMediaType.AUDIO);
                        if (!(stream instanceof RCRTCAudioInputStream)) {
                            RCWrapperLog.logE(
                                    "setRemoteCustomAudioReceivedListener",
                                    "[setRemoteCustomAudioReceivedListener] "
                                            + "Failed: InputStream is Null, userId=" + userId +
                                            " , tag=" + tag +
                                            " , listener=" + listener);
                            code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        } else {
                            ((RCRTCAudioInputStream) stream).setAudioDataListener(listener != null ? new IRCRTCAudioDataListener() {
                                @Override
                                public byte[] onAudioFrame(RCRTCAudioFrame audioFrame) {
                                    // Readable listener: it only receives the converted frame, and
                                    // the adapter returns the frame's own bytes, so the listener
                                    // cannot change the audio.
                                    listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(audioFrame));
                                    return audioFrame.getBytes();
                                }
                            } : null);
                        }
                    }
                }
            }
        }
        return code.getCode();
    }

    public int setRemoteCustomStreamView(String userId, String tag, RCRTCBaseView view) {
        FinLog.d(TAG, "[setRemoteCustomStreamView] --> userId=" + userId +
                " , tag=" + tag +
                " , view=" + view);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        // A null view is rejected up front, so detaching a custom stream's view goes through
        // removeRemoteCustomStreamView.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag) || view == null) {
            RCWrapperLog.logE("setRemoteCustomStreamBaseView", "[setRemoteCustomStreamView] --> userId is Empty or tag is Empty or view is null");
            code = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("setRemoteCustomStreamBaseView", "[setRemoteCustomStreamView] --> RCRTCEngine is Null");
                code = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setRemoteCustomStreamBaseView", "[setRemoteCustomStreamView] --> RCRTCRoom is Null");
                    code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser == null) {
                        RCWrapperLog.logE(
                                "setRemoteCustomStreamBaseView",
                                "[setRemoteCustomStreamView] "
                                        + "Failed: RemoteUser is Null, userId=" + userId +
                                        " , tag=" + tag +
                                        " , view=" + view);
                        code = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    } else {
                        RCRTCInputStream stream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
                        if (!(stream instanceof RCRTCVideoInputStream)) {
                            RCWrapperLog.logE(
                                    "setRemoteCustomStreamBaseView",
                                    "[setRemoteCustomStreamView] "
                                            + "Failed: InputStream is Null, userId=" + userId +
                                            " , tag=" + tag +
                                            " , view=" + view);
                            code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        } else {
                            ((RCRTCVideoInputStream) stream).setVideoView(view);
                        }
                    }
                }
            }
        }
        return code.getCode();
    }

    public int setRemoteCustomVideoProcessedListener(String userId, String tag, RCRTCIWOnReadableVideoFrameListener listener) {
        FinLog.d(TAG, "[setRemoteCustomVideoProcessedListener] --> userId=" + userId +
                " , tag=" + tag +
                " , listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            RCWrapperLog.logE("setRemoteCustomVideoProcessedListener", "[setRemoteCustomVideoProcessedListener] --> userId is Empty or tag is Empty");
            code = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("setRemoteCustomVideoProcessedListener", "[setRemoteCustomVideoProcessedListener] --> RCRTCEngine is Null");
                code = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setRemoteCustomVideoProcessedListener", "[setRemoteCustomVideoProcessedListener] --> RCRTCRoom is Null");
                    code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser == null) {
                        RCWrapperLog.logE(
                                "setRemoteCustomVideoProcessedListener",
                                "[setRemoteCustomVideoProcessedListener] "
                                        + "Failed: RemoteUser is Null, userId=" + userId +
                                        " , tag=" + tag +
                                        " , listener=" + listener);
                        code = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    } else {
                        // The tagged video stream gets a hook that converts each frame with
                        // RCRTCIWrapper and passes it on; a null listener removes the hook.
                        RCRTCInputStream stream = remoteUser.getStream(tag, RCRTCMediaType.VIDEO);
                        if (!(stream instanceof RCRTCVideoInputStream)) {
                            RCWrapperLog.logE(
                                    "setRemoteCustomVideoProcessedListener",
                                    "[setRemoteCustomVideoProcessedListener] "
                                            + "Failed: InputStream is Null, userId=" + userId +
                                            " , tag=" + tag +
                                            " , listener=" + listener);
                            code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        } else {
                            ((RCRTCVideoInputStream) stream).setVideoFrameListener(listener != null ? new IRCRTCVideoInputFrameListener() {
                                @Override
                                public void onFrame(RCRTCRemoteVideoFrame videoFrame) {
                                    listener.onVideoFrame(RCRTCIWrapper.toVideoFrame(videoFrame));
                                }
                            } : null);
                        }
                    }
                }
            }
        }
        return code.getCode();
    }

    public int setRemoteVideoProcessedListener(String userId, final RCRTCIWOnReadableVideoFrameListener listener) {
        FinLog.d(TAG, "[setRemoteVideoProcessedListener] --> userId=" + userId +
                " , listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        if (userId == null) {
            RCWrapperLog.logE("setRemoteVideoProcessedListener", "[setRemoteVideoProcessedListener] --> userId is Null");
            code = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE(
                        "setRemoteVideoProcessedListener",
                        "[setRemoteVideoProcessedListener] --> RCRTCEngine is Null");
                code = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setRemoteVideoProcessedListener", "[setRemoteVideoProcessedListener] --> RCRTCRoom is Null");
                    code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser != null) {
                        // Same search as setRemoteAudioReceivedListener but for the first DEFAULT
                        // video stream; custom video uses setRemoteCustomVideoProcessedListener.
                        code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCVideoInputStream && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                ((RCRTCVideoInputStream) stream).setVideoFrameListener(listener != null ? new IRCRTCVideoInputFrameListener() {
                                    @Override
                                    public void onFrame(RCRTCRemoteVideoFrame videoFrame) {
                                        listener.onVideoFrame(RCRTCIWrapper.toVideoFrame(videoFrame));
                                    }
                                } : null);
                                // 取到基础流后结束遍历
                                code = RCRTCIWErrorCode.SUCCESS;
                                break;
                            }
                        }
                    } else {
                        code = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    }
                }
            }
        }
        return code.getCode();
    }

    public int setRemoteView(String userId, RCRTCBaseView view) {
        FinLog.d(TAG, "[setRemoteView] --> userId=" + userId +
                " , view=" + view);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        // Both userId and view must be non-null; detaching goes through removeRemoteView instead.
        if (userId == null || view == null) {
            RCWrapperLog.logE("setRemoteBaseView", "[setRemoteView] --> userId is Null or view is null");
            code = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE("setRemoteBaseView", "[setRemoteView] --> RCRTCEngine is Null");
                code = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                if (room == null) {
                    RCWrapperLog.logE("setRemoteBaseView", "[setRemoteView] --> RCRTCRoom is Null");
                    code = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser != null) {
                        // As in the listener setters, STREAM_NOT_FIND stands unless a default
                        // video stream is found below and the view attached.
                        code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCVideoInputStream && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                // 取到基础流后结束遍历
                                ((RCRTCVideoInputStream) stream).setVideoView(view);
                                code = RCRTCIWErrorCode.SUCCESS;
                                break;
                            }
                        }
                    } else {
                        code = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                    }
                }
            }
        }
        return code.getCode();
    }

    public int subscribeByUids(List<String> userIds, RCRTCIWMediaType type, boolean isTiny) {
        FinLog.d(TAG, "[subscribeByUids] --> userIds=" + RCCollections.toString(userIds) +
                " , type=" + type +
                " , tiny=" + isTiny);
        if (RCCollections.isNullOrEmpty(userIds) || type == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        // 获取流并加载
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("subscribe", "[subscribeByUids] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("subscribe", "[subscribeByUids] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE("subscribe", "[subscribeByUids] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCBaseRoom> list = new ArrayList<>();
        list.add(room);
        list.addAll(subs.values());
        // Streams of the given users and media are gathered from the main room and all sub rooms;
        // ids without streams add nothing, and an empty total makes onSubscribeStream return
        // PARAM_ERROR.
        return onSubscribeStream(RCRTCTool.getRemoteUserStreamByType(list, userIds, type), isTiny, localUser);
    }

    public int subscribeCustomStream(final String userId, final String tag, final RCRTCIWMediaType mediaType, boolean isTinyStream) {
        FinLog.d(TAG, "[subscribeCustomStream] --> userId=" + userId + " , tag=" + tag + " , type=" + mediaType + " , tiny=" + isTinyStream);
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
        // The assignment inside the condition runs only when room is non-null, so localUser is set
        // whenever the check passes.
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());
        RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
        if (remoteUser == null) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] Failed: RemoteUser is Null" + ", userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM.getCode();
        }
        // mediaType is not null-checked; a null value makes getCustomStreams return nothing and
        // the call ends with STREAM_NOT_FIND.
        final List<RCRTCInputStream> streams = getCustomStreams(remoteUser, tag, mediaType);
        if (streams.isEmpty()) {
            RCWrapperLog.logE("subscribeCustomStream", "[subscribeCustomStream] Failed: InputStream is Null, userId=" + userId + " , tag=" + tag);
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        // Video quality is set on the stream objects before subscribing, as in onSubscribeStream.
        for (RCRTCInputStream stream : streams) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream)
                        .setStreamType(isTinyStream ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
            }
        }
        // Results fan out per group with tag, so audio and video of one tag arrive as a single
        // AUDIO_VIDEO event.
        localUser.subscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                RCWrapperLog.log("subscribeCustomStream", rtcErrorCode.getValue(), "onCustomStreamSubscribed", "msg", rtcErrorCode.getReason());
                for (RTCStreamWrapper streamWrapper : getMediaType(streams)) {
                    getListener().onCustomStreamSubscribed(streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia(), rtcErrorCode.getValue(), rtcErrorCode.getReason());
                }
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log("subscribeCustomStream", 0, "onCustomStreamSubscribed");
                for (RTCStreamWrapper streamWrapper : getMediaType(streams)) {
                    getListener().onCustomStreamSubscribed(streamWrapper.getUserId(), streamWrapper.getTag(), streamWrapper.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    public int subscribeLiveMix(final RCRTCIWMediaType type, boolean isTinyStream) {
        FinLog.d(TAG, "[subscribeLiveMix] --> type=" + type + " , tiny=" + isTinyStream);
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
        // Live mix streams come from the main room only, filtered to the requested media; an empty
        // selection returns STREAM_NOT_FIND.
        List<RCRTCInputStream> inputStream = RCRTCTool.getIStreamsByType(type, room.getLiveStreams(), false);
        if (RCCollections.isNullOrEmpty(inputStream)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }
        for (RCRTCInputStream stream : inputStream) {
            if (stream.getMediaType() == RCRTCMediaType.VIDEO) {
                ((RCRTCVideoInputStream) stream)
                        .setStreamType(isTinyStream ? RCRTCStreamType.TINY : RCRTCStreamType.NORMAL);
            }
        }
        // One onLiveMixSubscribed goes out with the requested type, not one per group as in the
        // per-user subscribes.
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

    public int subscribeLiveMixInnerCdnStream() {
        FinLog.d(TAG, "[subscribeLiveMixInnerCdnStream]");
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
        // Needs only the main room's CDN stream, not live info.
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
        // Checks run in order: engine, room, local user, setup, meeting role, same role, target
        // role. A meeting member gets CURRENT_USER_NOT_IN_LIVE; asking for the current role or for
        // MEETING_MEMBER gets PARAM_ERROR, all before any request is made.
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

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
        if (roomConfig == null) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> RCRTCIWRoomSetup is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        if (roomConfig.getRole() == RCRTCIWRole.MEETING_MEMBER) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> only in live room can switch role");
            return RCRTCIWErrorCode.CURRENT_USER_NOT_IN_LIVE.getCode();
        }
        // Example: a LIVE_AUDIENCE asking for LIVE_AUDIENCE stops here with PARAM_ERROR.
        if (roomConfig.getRole() == role) {
            RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> switch to same role");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        switch (role) {
            case MEETING_MEMBER:
                RCWrapperLog.logE("switchLiveRole", "[switchLiveRole] --> can't switch to meeting member");
                return RCRTCIWErrorCode.PARAM_ERROR.getCode();
            case LIVE_BROADCASTER:
                // On success the returned live info becomes liveInfo, which lets the mix and CDN
                // calls work from then on.
                localUser.switchToBroadcaster(null, new IRCRTCSwitchRoleDataCallback<RCRTCLiveInfo>() {
                    @Override
                    public void onSuccess(RCRTCLiveInfo rcrtcLiveInfo) {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_BROADCASTER onSuccess");
                        liveInfo = rcrtcLiveInfo;
                        // The outer class name is needed because the local roomConfig shadows the
                        // field; the new setup keeps the old media and join types and changes only
                        // the role.
                        RTCRoomWrapper.this.roomConfig = RCRTCIWRoomSetup.Builder.create()
                                .withRole(RCRTCIWRole.LIVE_BROADCASTER)
                                .withMediaType(roomConfig.getMediaType())
                                .withJoinType(roomConfig.getJoinType()).build();
                        getListener().onLiveRoleSwitched(RCRTCIWRole.LIVE_BROADCASTER, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_BROADCASTER onFailed");
                        // On failure the role from the captured setup, still the current one, is
                        // reported.
                        getListener().onLiveRoleSwitched(roomConfig.getRole(), errorCode.getValue(), errorCode.getReason());
                    }

                    @Override
                    public void onKicked() {
                        RCWrapperLog.logS("switchLiveRole", "LIVE_BROADCASTER onKicked");
                        // Being kicked during the switch clears room state through onReset before
                        // the listener hears onKicked with the main room's id.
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
                        // An audience has no live publication, so liveInfo is cleared and later
                        // mix and CDN calls return ENGINE_DESTROYED.
                        liveInfo = null;
                        RTCRoomWrapper.this.roomConfig = RCRTCIWRoomSetup.Builder.create()
                                .withRole(RCRTCIWRole.LIVE_AUDIENCE)
                                .withMediaType(roomConfig.getMediaType())
                                .withJoinType(roomConfig.getJoinType()).build();
                        getListener().onLiveRoleSwitched(RCRTCIWRole.LIVE_AUDIENCE, RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        // After the switch event, the room's current live mix groups are
                        // announced, as the join replay does for audiences.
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
            default:
                break;
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    public int unpublish(final RCRTCIWMediaType type) {
        FinLog.d(TAG, "[unpublish] --> type=" + type);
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
        // Both roles take the same unpublish path and liveInfo stays as it was; a media type
        // RCRTCTool cannot map gives PARAM_ERROR.
        List<RCRTCOutputStream> outputStream = RCRTCTool.getOStreamsByType(type, localUser);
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

    /**
     * 取消发布自定义音视频流
     *
     * @param stream 自定义流
     * @return 提交结果，详见 {@link RCRTCIWErrorCode}
     */
    public int unpublishCustomStream(RCRTCIWCustomStream stream) {
        FinLog.d(TAG, "[publishCustomStream] --> stream=" + stream);
        RCRTCEngine engine = getEngine();
        final String METHOD = "unpublishCustomStream";
        if (engine == null) {
            RCWrapperLog.logE(METHOD, "[publishCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE(METHOD, "[publishCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // The tag is read before the request so both callbacks can report it; the stream object
        // goes to the engine as given.
        final String tag = stream.getStream().getTag();
        localUser.unpublishStream(stream.getStream(), new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                RCWrapperLog.log(METHOD, code.getValue(), "onCustomStreamUnpublished",
                        "tag|errMsg", tag, code.getReason());
                getListener().onCustomStreamUnpublished(tag, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log(METHOD, 0, "onCustomStreamUnpublished", "tag", tag);
                getListener().onCustomStreamUnpublished(tag, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 根据用户 ID 列表取消订阅指定 类型 的音视频流
     *
     * @param userIds 用户 ID 列表
     * @param type    流类型，见 {@link RCRTCIWMediaType}
     * @return 提交结果，详见 {@link RCRTCIWErrorCode}
     */
    public int unsubscribeByUids(List<String> userIds, RCRTCIWMediaType type) {
        FinLog.d(TAG, "[unsubscribeByUids] --> userIds=" + RCCollections.toString(userIds) + " , type=" + type);
        final String METHOD = "unsubscribe";
        if (RCCollections.isNullOrEmpty(userIds) || type == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeByUids] --> userIds is empty or type is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeByUids] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }
        RCRTCRoom room = engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeByUids] --> RCRTCRoom is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeByUids] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());

        // Streams are gathered across the main room and sub rooms as for subscribeByUids, but an
        // empty result is not rejected; onUnSubscribeStream then sends no events.
        List<RCRTCInputStream> streams = RCRTCTool.getRemoteUserStreamByType(rooms, userIds, type);
        return onUnSubscribeStream(streams, localUser);
    }

    /**
     * 根据 userId、tag、type 取消订阅自定义音视频流
     *
     * @param userId 自定义流所属的用户 ID
     * @param tag    自定义流标识
     * @param type   指取消订阅的媒体流类型: {@link RCRTCIWMediaType}
     * @return 提交结果，详见 {@link RCRTCIWErrorCode}
     */
    public int unsubscribeCustomStream(String userId, String tag, RCRTCIWMediaType type) {
        FinLog.d(TAG, "[unsubscribeCustomStream] --> userId=" + userId + " , tag=" + tag);
        RCRTCIWErrorCode res = RCRTCIWErrorCode.SUCCESS;
        final String METHOD = "unsubscribeCustomStream";
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tag)) {
            res = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            RCRTCEngine engine = getEngine();
            if (engine == null) {
                RCWrapperLog.logE(METHOD, "[unsubscribeCustomStream] --> RCRTCEngine is Null");
                res = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                RCRTCRoom room = engine.getRoom();
                RCRTCLocalUser localUser;
                if (room == null || (localUser = room.getLocalUser()) == null) {
                    RCWrapperLog.logE(METHOD, "[unsubscribeCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
                    res = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                } else {
                    List<RCRTCBaseRoom> rooms = new ArrayList<>();
                    rooms.add(room);
                    rooms.addAll(subs.values());
                    RCRTCRemoteUser user = RCRTCTool.getRemoteUser(rooms, userId);
                    if (user == null) {
                        res = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                        RCWrapperLog.logE(METHOD, "[unsubscribeCustomStream] Failed: RemoteUser is Null, userId=" + userId + " , tag=" + tag);
                    } else {
                        // A null type matches no stream and yields STREAM_NOT_FIND; res keeps its
                        // initial SUCCESS only when the request is sent.
                        List<RCRTCInputStream> streams = getCustomStreams(user, tag, type);
                        if (streams.isEmpty()) {
                            RCWrapperLog.logE(METHOD, "[unsubscribeCustomStream] Failed: InputStream is Null, userId=" + userId + " , tag=" + tag);
                            res = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        } else {
                            localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
                                @Override
                                public void onFailed(RTCErrorCode code) {
                                    RCWrapperLog.log(METHOD, code.getValue(), "onCustomStreamUnsubscribed", "msg", code.getReason());
                                    // Events go out per group with tag, one for each user-and-tag
                                    // pair found in the unsubscribed list.
                                    for (RTCStreamWrapper wrapper : getMediaType(streams)) {
                                        getListener().onCustomStreamUnsubscribed(wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia(), code.getValue(), code.getReason());
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    RCWrapperLog.log(METHOD, 0, "onCustomStreamUnsubscribed");
                                    for (RTCStreamWrapper wrapper : getMediaType(streams)) {
                                        getListener().onCustomStreamUnsubscribed(wrapper.getUserId(), wrapper.getTag(), wrapper.getMedia(), RCRTCIWErrorCode.SUCCESS.getCode(), "");
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        return res.getCode();
    }

    /**
     * 取消订阅融合流
     *
     * @param type 指取消订阅的媒体流类型: {@link RCRTCIWMediaType}
     * @return 提交结果，详见 {@link RCRTCIWErrorCode}
     */
    public int unsubscribeLiveMix(RCRTCIWMediaType type) {
        FinLog.d(TAG, "[unsubscribeLiveMix] --> type=" + type);
        final String METHOD = "unsubscribeLiveMix";
        if (type == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeLiveMix] --> type is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }

        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeLiveMix] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeLiveMix] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // Mirrors subscribeLiveMix: main-room live streams of the requested media, STREAM_NOT_FIND
        // when none, and one event with the requested type.
        List<RCRTCInputStream> streams = RCRTCTool.getIStreamsByType(type, room.getLiveStreams(), false);
        if (RCCollections.isNullOrEmpty(streams)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                RCWrapperLog.log(METHOD, code.getValue(), "onLiveMixUnsubscribed", "type|errMsg", type, code.getReason());
                RTCRoomWrapper.this.getListener().onLiveMixUnsubscribed(type, code.getValue(), code.getReason());
            }

            @Override
            public void onSuccess() {
                RCWrapperLog.log(METHOD, 0, "onLiveMixUnsubscribed", "type", type);
                RTCRoomWrapper.this.getListener().onLiveMixUnsubscribed(type, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /**
     * 取消订阅自有融合流
     *
     * @return 提交结果，详见 {@link RCRTCIWErrorCode}
     */
    public int unsubscribeLiveMixInnerCdnStream() {
        FinLog.d(TAG, "[unsubscribeLiveMixInnerCdnStream]");
        RCRTCIWErrorCode res = RCRTCIWErrorCode.SUCCESS;
        final String METHOD = "unsubscribeLiveMixInnerCdnStream";
        RCRTCEngine engine = getEngine();
        if (engine == null) {
            RCWrapperLog.logE(METHOD, "[unsubscribeLiveMixInnerCdnStream] --> RCRTCEngine is Null");
            res = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCRoom room = engine.getRoom();
            RCRTCLocalUser localUser;
            if (room == null || (localUser = room.getLocalUser()) == null) {
                RCWrapperLog.logE(METHOD, "[unsubscribeLiveMixInnerCdnStream] --> RCRTCRoom or RCRTCLocalUser is Null");
                res = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
            } else {
                // Only the presence of the CDN stream is checked, not whether it was subscribed;
                // the engine's callback reports the result.
                RCRTCCDNInputStream inputStream = room.getCDNStream();
                if (inputStream == null) {
                    RCWrapperLog.logE(METHOD, "[unsubscribeLiveMixInnerCdnStream] --> stream is Null");
                    res = RCRTCIWErrorCode.STREAM_NOT_FIND;
                } else {

                    localUser.unsubscribeStream(inputStream, new IRCRTCResultCallback() {
                        @Override
                        public void onFailed(RTCErrorCode code) {
                            RCWrapperLog.log("subscribeLiveMixInnerCdnStream", code.getValue(), "onLiveMixInnerCdnStreamUnsubscribed", "msg", code.getReason());
                            getListener().onLiveMixInnerCdnStreamUnsubscribed(code.getValue(), code.getReason());
                        }

                        @Override
                        public void onSuccess() {
                            RCWrapperLog.log("subscribeLiveMixInnerCdnStream", 0, "onLiveMixInnerCdnStreamUnsubscribed");
                            getListener().onLiveMixInnerCdnStreamUnsubscribed(RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        }
                    });
                }
            }
        }
        return res.getCode();
    }
}
