package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomStream;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Room-level unpublish and unsubscribe calls. Each method's return value says only whether the
 * request was submitted. The final outcome arrives later through the listener. A non-success
 * return means no listener call follows.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {

    /**
     * Rooms other than the main room, searched together with it when resolving remote users and
     * streams. ConcurrentHashMap iteration is weakly consistent, so a room added or removed during
     * an unsubscribe may or may not be searched.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    /**
     * 取消发布自定义音视频流
     *
     * @param stream 自定义流
     * @return 提交结果，详见 {@link RCRTCIWErrorCode}
     */
    public int unpublishCustomStream(RCRTCIWCustomStream stream) {
        FinLog.d("RTCRoomWrapper", "[publishCustomStream] --> stream=" + stream);
        RCRTCEngine engine = getEngine();
        final String METHOD = "unpublishCustomStream";
        if (engine == null) {
            RCWrapperLog.logE(METHOD, "[publishCustomStream] --> RCRTCEngine is Null");
            return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
        }

        RCRTCRoom room = engine.getRoom();
        RCRTCLocalUser localUser;
        // localUser is assigned only when room is non-null, because || short-circuits; the code
        // below relies on that.
        if (room == null || (localUser = room.getLocalUser()) == null) {
            RCWrapperLog.logE(METHOD, "[publishCustomStream] --> RCRTCRoom or RCRTCLocalUser is Null");
            return RCRTCIWErrorCode.LOCAL_USER_NOT_IN_RTC_ROOM.getCode();
        }

        // Read once before the asynchronous call so both callbacks report the tag of the stream
        // that was submitted.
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
                // Success carries the SUCCESS code and an empty message, matching the shape of the
                // failure call.
                getListener().onCustomStreamUnpublished(tag, RCRTCIWErrorCode.SUCCESS.getCode(), "");
            }
        });
        // SUCCESS here means only that the request was handed to the local user; the real result
        // comes through onCustomStreamUnpublished.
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
        FinLog.d("RTCRoomWrapper", "[unsubscribeByUids] --> userIds=" + RCCollections.toString(userIds) + " , type=" + type);
        final String METHOD = "unsubscribe";
        // Arguments are checked before the engine, so a bad call reports PARAM_ERROR even when the
        // engine is gone.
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

        // Main room first, then every room in subs, so a user present in any of them can be
        // matched.
        List<RCRTCBaseRoom> rooms = new ArrayList<>();
        rooms.add(room);
        rooms.addAll(subs.values());

        List<RCRTCInputStream> streams = RCRTCTool.getRemoteUserStreamByType(rooms, userIds, type);
        // The return value is whatever onUnSubscribeStream reports for the collected streams.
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
        FinLog.d("RTCRoomWrapper", "[unsubscribeCustomStream] --> userId=" + userId + " , tag=" + tag);
        // Single exit: res starts as SUCCESS and is overwritten by the first failing check. The
        // listener fires only if the request reaches unsubscribeStreams.
        RCRTCIWErrorCode res = RCRTCIWErrorCode.SUCCESS;
        final String METHOD = "unsubscribeCustomStream";
        // Null or empty userId or tag is rejected before any engine access; type is not checked
        // here.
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
                    // Null means userId was found neither in the main room nor in any room in
                    // subs.
                    RCRTCRemoteUser user = RCRTCTool.getRemoteUser(rooms, userId);
                    if (user == null) {
                        res = RCRTCIWErrorCode.REMOTE_USER_NOT_IN_RTC_ROOM;
                        RCWrapperLog.logE(METHOD, "[unsubscribeCustomStream] Failed: RemoteUser is Null, userId=" + userId + " , tag=" + tag);
                    } else {
                        List<RCRTCInputStream> streams = getCustomStreams(user, tag, type);
                        // An empty list means nothing matched tag and type for this user, so no
                        // request is sent.
                        if (streams.isEmpty()) {
                            RCWrapperLog.logE(METHOD, "[unsubscribeCustomStream] Failed: InputStream is Null, userId=" + userId + " , tag=" + tag);
                            res = RCRTCIWErrorCode.STREAM_NOT_FIND;
                        } else {
                            localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
                                @Override
                                public void onFailed(RTCErrorCode code) {
                                    RCWrapperLog.log(METHOD, code.getValue(), "onCustomStreamUnsubscribed", "msg", code.getReason());
                                    // One listener call per entry from getMediaType, all with the
                                    // same code and reason, so a batch failure is reported for
                                    // each stream.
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
        FinLog.d("RTCRoomWrapper", "[unsubscribeLiveMix] --> type=" + type);
        final String METHOD = "unsubscribeLiveMix";
        // A null type is rejected before the engine is consulted.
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

        // Only the main room's live streams are searched here, not the rooms in subs.
        List<RCRTCInputStream> streams = RCRTCTool.getIStreamsByType(type, room.getLiveStreams(), false);
        // Nothing to unsubscribe for this type yields STREAM_NOT_FIND and no listener call.
        if (RCCollections.isNullOrEmpty(streams)) {
            return RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
        }

        localUser.unsubscribeStreams(streams, new IRCRTCResultCallback() {
            @Override
            public void onFailed(RTCErrorCode code) {
                RCWrapperLog.log(METHOD, code.getValue(), "onLiveMixUnsubscribed", "type|errMsg", type, code.getReason());
                // Reports the requested type, not the types of the individual streams found.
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
        FinLog.d("RTCRoomWrapper", "[unsubscribeLiveMixInnerCdnStream]");
        // res starts as SUCCESS and is replaced by the first failing check. The listener fires
        // only when unsubscribeStream is actually called.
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
                // No type filter here: the main room's CDN stream is unsubscribed as a whole in
                // one request.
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
