package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps remote-user operations on the main room and on the sub rooms held in subs. Every method
 * returns an RCRTCIWErrorCode as an int instead of throwing, and checks parameters, engine and
 * room in that order.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {

    /**
     * Rooms other than the main room, iterated on every remote-user lookup alongside it. Being a
     * ConcurrentHashMap, values() can be copied while entries change without throwing, but a room
     * added or removed during a call may or may not be seen.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    /**
     * Sets or clears the listener for mixed remote audio on the main room only; sub rooms in subs
     * are not touched. Checks run in order: engine, then room, and the first failure decides the
     * code.
     */
    public int setRemoteAudioMixedListener(final RCRTCIWOnWritableAudioFrameListener listener) {
        FinLog.d("RTCRoomWrapper", "[setRemoteAudioMixedListener] --> listener=" + listener);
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
                // A null listener clears the room's listener instead of wrapping null, so the
                // anonymous wrapper never calls a null listener.
                if (listener != null) {
                    room.setRemoteAudioDataListener(new IRCRTCAudioDataListener() {
                        @Override
                        public byte[] onAudioFrame(RCRTCAudioFrame audioFrame) {
                            // Whatever bytes the writable listener returns are handed back to the
                            // SDK in place of the frame, so the listener owns what is played.
                            return listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(audioFrame));
                        }
                    });
                } else {
                    room.setRemoteAudioDataListener(null);
                }
            }
        }
        return code.getCode();
    }

    /**
     * Attaches a writable listener to the default audio stream of one remote user, looked up
     * across the main room and all sub rooms. Error order: null userId, engine, room, remote user,
     * stream.
     */
    public int setRemoteAudioReceivedListener(String userId, final RCRTCIWOnWritableAudioFrameListener listener) {
        FinLog.d("RTCRoomWrapper", "[setRemoteAudioReceivedListener] --> userId=" + userId +
                " , listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        // Only null is rejected; an empty string goes on to the user lookup.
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
                    // The main room goes in first and the sub rooms after it, so an in-order
                    // search over this list reaches the main room before any sub room.
                    List<RCRTCBaseRoom> list = new ArrayList<>();
                    list.add(room);
                    list.addAll(subs.values());
                    RCRTCRemoteUser remoteUser =
                            RCRTCTool.getRemoteUser(list, userId);
                    if (remoteUser != null) {
                        // Preset to STREAM_NOT_FIND so the loop only reports SUCCESS once it has
                        // actually found a default audio stream; a user with only custom streams
                        // ends with STREAM_NOT_FIND.
                        code = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        // Only the first DEFAULT-type audio stream is touched; tagged custom
                        // streams keep their own listeners and are set through
                        // setRemoteCustomAudioReceivedListener.
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCAudioInputStream && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                ((RCRTCAudioInputStream) stream).setAudioDataListener(listener != null ? new IRCRTCAudioDataListener() {
                                    @Override
                                    public byte[] onAudioFrame(RCRTCAudioFrame audioFrame) {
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

    /**
     * Attaches a read-only listener to the audio stream with the given tag. The audio frame still
     * passes through unchanged.
     */
    public int setRemoteCustomAudioReceivedListener(String userId, String tag, final RCRTCIWOnReadableAudioFrameListener listener) {
        FinLog.d("RTCRoomWrapper", "[setRemoteCustomAudioReceivedListener] --> userId=" + userId +
                " , tag=" + tag +
                " , listener=" + listener);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        // Both userId and tag must be non-null and non-empty. The default-stream setters only
        // reject a null userId, so an empty userId reaches the lookup there and ends as
        // REMOTE_USER_NOT_IN_RTC_ROOM.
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
                        RCRTCInputStream stream = remoteUser.getStream(tag, RCRTCMediaType.AUDIO);
                        // instanceof is also false for null, so this one check covers both a
                        // missing tag and a tag whose stream is not audio.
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
                                    // The listener's result is ignored and the original bytes are
                                    // returned, so a readable listener can inspect a custom audio
                                    // frame but never change it.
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

    /**
     * Binds a view to a remote user's tagged video stream.
     */
    public int setRemoteCustomStreamView(String userId, String tag, RCRTCBaseView view) {
        FinLog.d("RTCRoomWrapper", "[setRemoteCustomStreamView] --> userId=" + userId +
                " , tag=" + tag +
                " , view=" + view);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        // A null view is rejected, so this method cannot detach a view from a custom stream.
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
                        // The tag is matched only among video streams, so an audio stream with the
                        // same tag is never returned here.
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

    /**
     * Sets or clears a read-only frame listener on a tagged remote video stream; passing null
     * clears it.
     */
    public int setRemoteCustomVideoProcessedListener(String userId, String tag, RCRTCIWOnReadableVideoFrameListener listener) {
        FinLog.d("RTCRoomWrapper", "[setRemoteCustomVideoProcessedListener] --> userId=" + userId +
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

    /**
     * Same lookup and error order as setRemoteAudioReceivedListener, but for the first
     * DEFAULT-type video stream.
     */
    public int setRemoteVideoProcessedListener(String userId, final RCRTCIWOnReadableVideoFrameListener listener) {
        FinLog.d("RTCRoomWrapper", "[setRemoteVideoProcessedListener] --> userId=" + userId +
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
                        // Same pattern as the audio setter: STREAM_NOT_FIND stands unless a
                        // default video stream is found below.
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

    /**
     * Binds a view to the remote user's first DEFAULT-type video stream, looked up across the main
     * room and sub rooms.
     */
    public int setRemoteView(String userId, RCRTCBaseView view) {
        FinLog.d("RTCRoomWrapper", "[setRemoteView] --> userId=" + userId +
                " , view=" + view);
        RCRTCIWErrorCode code = RCRTCIWErrorCode.SUCCESS;
        // A null view is rejected like a null userId, so a view cannot be cleared through this
        // method.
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
                        // Unlike the listener setters, code is never preset to STREAM_NOT_FIND
                        // here, so SUCCESS is returned even when the user has no default video
                        // stream and no view is attached.
                        for (RCRTCInputStream stream : remoteUser.getStreams()) {
                            if (stream instanceof RCRTCVideoInputStream && stream.getType() == RCRTCStream.RCRTCType.DEFAULT) {
                                // 取到基础流后结束遍历
                                ((RCRTCVideoInputStream) stream).setVideoView(view);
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

    /**
     * Subscribes to the streams of the given users that match type, in the main room and all sub
     * rooms. isTiny is passed through unchanged to onSubscribeStream.
     */
    public int subscribeByUids(List<String> userIds, RCRTCIWMediaType type, boolean isTiny) {
        FinLog.d("RTCRoomWrapper", "[subscribeByUids] --> userIds=" + RCCollections.toString(userIds) +
                " , type=" + type +
                " , tiny=" + isTiny);
        // A null or empty id list, or a null type, fails with PARAM_ERROR before the engine is
        // checked, so no engine state is read.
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
        // A room without a local user is reported the same way as having no room at all, because
        // onSubscribeStream needs the local user.
        RCRTCLocalUser localUser = room.getLocalUser();
        if (localUser == null) {
            RCWrapperLog.logE("subscribe", "[subscribeByUids] --> RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }
        List<RCRTCBaseRoom> list = new ArrayList<>();
        list.add(room);
        list.addAll(subs.values());
        // Users not found in any room contribute no streams; the result code comes straight from
        // onSubscribeStream.
        return onSubscribeStream(RCRTCTool.getRemoteUserStreamByType(list, userIds, type), isTiny, localUser);
    }
}
