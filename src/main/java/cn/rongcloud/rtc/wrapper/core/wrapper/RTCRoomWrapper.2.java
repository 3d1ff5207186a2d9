package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RTCRoomEventsListenerImp;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes room, sub-room and live CDN calls to the engine. Each int method returns only whether the
 * request was sent: SUCCESS means the engine accepted it, and the real outcome arrives later
 * through the matching getListener() callback.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {

    /**
     * Sub rooms joined through joinSubRoom. Being concurrent, the map can be iterated in
     * getFullAudioStates and getRemoteUserRoom while an engine callback adds or removes an entry,
     * without throwing ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();
    private RCRTCLiveInfo liveInfo;
    private RCRTCIWRoomSetup roomConfig;
    /**
     * Last inner-CDN state the engine confirmed. Only a successful enableLiveInnerCdn changes it,
     * so a failed request still reports the earlier value.
     */
    private boolean innerCdnStateCache = false;
    private final RCRTCIWVideoSetup videoSetup;

    public int addLiveCdn(final String url) {
        FinLog.d("RTCRoomWrapper", "[addCDN] --> url=" + url);
        int errCode;
        // Only null is rejected here. An empty url still goes to the engine, unlike the isEmpty
        // checks in the other methods.
        if (url == null) {
            RCWrapperLog.logE("addLiveCdn", "[addCDN] --> url is Null");
            errCode = RCRTCIWErrorCode.PARAM_ERROR.getCode();
        } else {
            // Read once into a local so the null check and the call use the same object, even if
            // the field changes in between.
            RCRTCLiveInfo liveInfo = this.liveInfo;
            if (liveInfo == null) {
                RCWrapperLog.logE("addLiveCdn", "[addCDN] --> RCRTCLiveInfo is Null");
                // A missing live info is reported as ENGINE_DESTROYED, not as a parameter error.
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

    public int cancelJoinSubRoomRequest(final String roomId, final String userId, String msg) {
        FinLog.d("RTCRoomWrapper", "[cancelJoinSubRoomRequest] --> roomId=" + roomId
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
                // A missing room and a missing local user both mean the caller is not in the main
                // room, so both map to LOCAL_USER_NOT_IN_RTC_ROOM.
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

    public int enableLiveInnerCdn(final boolean enable) {
        int errCode;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (liveInfo == null) {
            RCWrapperLog.logE("enableLiveMixInnerCdnStream", "[enableLiveInnerCdn] --> RCRTCLiveInfo is Null");
            errCode = RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        } else {
            // The listener always receives innerCdnStateCache, not the requested value. On failure
            // that is the last confirmed state.
            liveInfo.enableInnerCDN(enable, new IRCRTCResultCallback() {
                @Override
                public void onSuccess() {
                    // This logs the cached value before the assignment below, so the log shows the
                    // state before this change.
                    RCWrapperLog.log("switchLiveRole", 0, "onLiveMixInnerCdnStreamEnabled", "enable", innerCdnStateCache);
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
                            // On failure the listener gets !enable, the opposite of the requested
                            // flag, which is the state the caller tried to leave.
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
     * Builds one entry per audio stream. Reported states win, and remote audio streams absent from
     * the report are added with level 0. Example: the report holds A at level 5, and the remote
     * audio streams are A and B. The result is {A: 5, B: 0}. An empty list gives every remote
     * audio stream at level 0. If two reported states share a streamId, the later one overwrites
     * the earlier.
     */
    public HashMap<String, RCRTCLiveAudioState> getFullAudioStates(List<RCRTCLiveAudioState> states) {
        HashMap<String, RCRTCLiveAudioState> reportMap = new HashMap<>();
        for ( RCRTCLiveAudioState state : states) {
            reportMap.put(state.streamId, state);
        }

        // The main room is visited before the sub rooms. A stream id seen in more than one room
        // keeps its first entry.
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        RCRTCEngine engine = getEngine();
        if (engine != null && engine.getRoom() != null) {
            rooms.add(engine.getRoom());
        }
        rooms.addAll(subs.values());
        for (RCRTCBaseRoom room : rooms) {
            for (RCRTCRemoteUser remoteUser : room.getRemoteUsers()) {
                for (RCRTCInputStream stream : remoteUser.getStreams()) {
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
     * Returns the first room holding userId, checking the main room first and then the sub rooms.
     * Returns null when there is no engine or no main room, even if sub rooms are still in the
     * map.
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

    public int joinRoom(final String roomId, final RCRTCIWRoomSetup config) {
        FinLog.d("RTCRoomWrapper", "[joinRoom] --> roomId=" + roomId + " , config=" + config);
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
                // Stored before the join result is known, so it is kept even if the join fails.
                this.roomConfig = config;
                RCRTCCameraOutputStream cameraStream = engine.getDefaultVideoStream();
                engine.getDefaultAudioStream();
                // The tiny-stream setting goes onto the default camera stream before the join
                // request is sent. If either the stream or the video setup is missing, the step is
                // skipped.
                if (cameraStream != null && videoSetup != null) {
                    cameraStream.enableTinyStream(videoSetup.isEnableTinyStream());
                }
                engine.joinRoom(roomId, RCRTCIWrapper.toRoomConfig(config), new IRCRTCResultDataCallback<RCRTCRoom>() {
                    @Override
                    public void onSuccess(RCRTCRoom room) {
                        RCRTCIWErrorCode error = RCRTCIWErrorCode.SUCCESS;
                        RCWrapperLog.log("joinRoom", error.getCode(), "onRoomJoined", "room", room.getRoomId());
                        // The room listener is registered before onRoomJoined, so room events
                        // raised while the app handles the join already reach the wrapper.
                        room.registerRoomListener(new RTCRoomEventsListenerImp(rtcWrapper, RTCRoomWrapper.this));
                        getListener().onRoomJoined(error.getCode(), "");
                        // Runs after the app has been told of the join. Passes whether the
                        // configured role is LIVE_AUDIENCE.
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

    public int joinSubRoom(final String roomId) {
        FinLog.d("RTCRoomWrapper", "[joinSubRoom] --> roomId=" + roomId);
        int errCode;
        // Both null and "" are rejected.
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
                        // Added before any listener call, so code reacting to onSubRoomJoined or
                        // to the remote-user callbacks already finds this room through
                        // getRemoteUserRoom and getFullAudioStates.
                        addSubRoom(room);
                        getListener().onSubRoomJoined(room.getRoomId(),  RCRTCIWErrorCode.SUCCESS.getCode(), "");
                        getListener().onSubRoomBanded(room.getRoomId());
                        // Users already in the sub room are reported after the joined and banded
                        // notifications.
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

    public int leaveRoom() {
        FinLog.d("RTCRoomWrapper", "[leaveRoom]");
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
                    // Local state is reset only after a confirmed leave and before onRoomLeft. A
                    // failed leave leaves everything as it was.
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

    public int leaveSubRoom(final String roomId, boolean disband) {
        FinLog.d("RTCRoomWrapper", "[leaveSubRoom] --> roomId=" + roomId + " , disband=" + disband);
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
                        // Removed after onSubRoomLeft, so the listener can still find the room
                        // while handling it. On failure the room stays in the map.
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
     * Synchronous: the return code is the whole result and no listener callback follows. Only the
     * main room is affected, and sub rooms in the map keep their audio state.
     */
    public int muteAllRemoteAudioStreams(boolean mute) {
        FinLog.d("RTCRoomWrapper", "[muteAllRemoteAudioStream]");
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

}
