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
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps the RTC engine's main room and its joined sub rooms. Each public call returns an
 * RCRTCIWErrorCode value at once, and asynchronous results are delivered through the listener.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {
    /**
     * Joined sub rooms, keyed by room id. It is a concurrent map because it is read during lookups
     * while sub rooms are added and removed.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    /**
     * Starts as SUSPENSION and is overwritten by every setMixLayoutMode call that gets past its
     * checks.
     */
    private RCRTCMixConfig.MixLayoutMode layoutMode = RCRTCMixConfig.MixLayoutMode.SUSPENSION;

    private RCRTCLiveInfo liveInfo;

    /**
     * These two fields start as null. Each is updated only in its setter's onSuccess callback, so
     * it holds the last value the SDK accepted. Each setter passes the other field's value, so
     * changing fps keeps the accepted resolution and changing resolution keeps the accepted fps.
     */
    private RCRTCParamsType.RCRTCVideoResolution innerCDNVideoResolution;
    private RCRTCParamsType.RCRTCVideoFps innerCDNVideoFps;

    /**
     * Detaches the view from a remote user's default video stream. The user can be in the main
     * room or in any joined sub room. The main room is required even when the user is only in a
     * sub room.
     */
    public int removeRemoteView(String userId) {
        FinLog.d("RTCRoomWrapper", "[removeRemoteView] --> userId=" + userId);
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

                    // If no room contains the user, this returns REMOTE_USER_NOT_IN_RTC_ROOM.
                    // Nothing is changed in that case.
                    RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
                    if (remoteUser != null) {
                        // Only the first video stream of type DEFAULT is cleared. Other video
                        // streams from the same user keep their views.
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCVideoInputStream
                                    && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                ((RCRTCVideoInputStream) stream).setVideoView(null);

                                break;
                            }
                        }

                        // This still reports SUCCESS when the user exists but has no default video
                        // stream.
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
     * roomId must not be null, because ConcurrentHashMap rejects null keys. An unknown id does
     * nothing. The events listener is unregistered only for a room that was actually in the map.
     */
    public void removeSubRoom(String roomId) {
        RCRTCOtherRoom otherRoom = subs.remove(roomId);
        if (otherRoom != null) {
            otherRoom.unregisterOtherRoomEventsListener();
        }
    }

    /**
     * Both roomId and userId must be non-empty, and the local user must be in a main room.
     */
    public int requestJoinSubRoom(String roomId, String userId, String extra) {
        FinLog.d("RTCRoomWrapper", "[requestJoinSubRoom] --> roomId=" + roomId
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
                    RCRTCLocalUser localUser = mainRoom.getLocalUser();
                    if (localUser == null) {
                        RCWrapperLog.logE("requestJoinSubRoom", "[requestJoinSubRoom] --> RCRTCRoom or RCRTCLocalUser is Null");

                        errorCode = RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM;
                    } else {
                        // The return value only says the request was sent. The outcome arrives
                        // later in onJoinSubRoomRequested. On success that callback gets the
                        // SUCCESS code and an empty message. On failure it gets the SDK code and
                        // reason.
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
     * Uses the same checks as requestJoinSubRoom. The accept flag is passed through to the SDK and
     * echoed back in onJoinSubRoomRequestResponded.
     */
    public int responseJoinSubRoomRequest(String roomId, String userId, boolean isAccept, String extra) {
        FinLog.d("RTCRoomWrapper", "[responseJoinSubRoomRequest] --> roomId=" + roomId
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
                        // SUCCESS here means the response was sent. The actual result arrives in
                        // the callback below.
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

    /**
     * Needs an engine, a main room and a local user. sei is passed through without any checks.
     */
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

        // The SDK's own error value is returned as is, not mapped to RCRTCIWErrorCode. The caller
        // should compare it with SDK codes.
        return localUser.sendSEI(sei).getValue();
    }

    /**
     * Binds the view to the room's CDN stream. This returns STREAM_NOT_FIND when the room has no
     * CDN stream.
     */
    public int setLiveMixInnerCdnStreamView(RCRTCBaseView view) {
        FinLog.d("RTCRoomWrapper", "[setLiveMixInnerCdnStreamView] --> view=" + view);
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
                        cdnStream.setVideoView(view);

                        errorCode = RCRTCIWErrorCode.SUCCESS;
                    }
                }
            }
        }

        return errorCode.getCode();
    }

    /**
     * Binds the view to a live mix stream in the main room.
     */
    public int setLiveMixView(RCRTCBaseView videoView) {
        FinLog.d("RTCRoomWrapper", "[setLiveMixView] --> view=" + videoView);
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
                    // Only the first video input among the live streams gets the view. Later ones
                    // are left untouched.
                    for (RCRTCInputStream stream : room.getLiveStreams()) {
                        if (stream instanceof RCRTCVideoInputStream) {
                            ((RCRTCVideoInputStream) stream).setVideoView(videoView);

                            break;
                        }
                    }

                    // This reports SUCCESS even when no live video stream exists and no view was
                    // bound.
                    errorCode = RCRTCIWErrorCode.SUCCESS;
                }
            }
        }

        return errorCode.getCode();
    }

    /**
     * Changes only the frame rate of the CDN stream. The resolution passed along is the last one
     * the SDK accepted, which may still be null.
     */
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
                    // The fps is converted before the call so that the same value can be stored
                    // once onSuccess confirms it.
                    final RCRTCParamsType.RCRTCVideoFps fps = RCRTCIWrapper.toVideoFps(videoFps);

                    cdnStream.setVideoConfig(innerCDNVideoResolution, fps, new IRCRTCResultCallback() {
                        @Override
                        public void onSuccess() {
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

    /**
     * Changes only the resolution of the CDN stream. The fps passed along is the last one the SDK
     * accepted, which may still be null.
     */
    public int setLocalLiveMixInnerCdnVideoResolution(int width, int height) {
        FinLog.d("RTCRoomWrapper", "[setLocalLiveMixInnerCdnVideoResolution]");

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
                    // width and height must match a preset the converter knows about. Any other
                    // pair maps to RESOLUTION_INVALID.
                    final RCRTCParamsType.RCRTCVideoResolution resolution = RCRTCIWrapper.toRCRTCVideoResolution(width, height);

                    // An unsupported size is rejected with PARAM_ERROR before the SDK is called,
                    // so the stored resolution stays unchanged.
                    if (resolution == RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_INVALID) {
                        RCWrapperLog.logE("setLocalLiveMixInnerCdnVideoResolution", "[setLocalLiveMixInnerCdnVideoResolution] --> width and height is Not Support");

                        errorCode = RCRTCIWErrorCode.PARAM_ERROR;
                    } else {
                        cdnStream.setVideoConfig(resolution, innerCDNVideoFps, new IRCRTCResultCallback() {
                            @Override
                            public void onSuccess() {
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

    /**
     * Sends a new mix layout mode through the current live info. The final result arrives in
     * onLiveMixLayoutModeSet.
     */
    public int setMixLayoutMode(RCRTCIWLiveMixLayoutMode type) {
        FinLog.d("RTCRoomWrapper", "[setMixLayoutMode] --> mode=" + type);
        RCRTCIWErrorCode errorCode;

        if (type == null) {
            RCWrapperLog.logE("setLiveMixLayoutMode", "[setMixMode] --> mode is Null");

            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else {
            // The field is read once into a local variable, so the null check and the setMixConfig
            // call use the same object.
            RCRTCLiveInfo info = liveInfo;

            if (info == null) {
                RCWrapperLog.logE("setLiveMixLayoutMode", "[setMixMode] --> RCRTCLiveInfo is Null");

                // When there is no live info, this call reports ENGINE_DESTROYED rather than a
                // room error.
                errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
            } else {
                // A fresh config is built on every call, and only its layout mode is set.
                final RCRTCMixConfig mixConfig = new RCRTCMixConfig();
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
}
