package cn.rongcloud.rtc.wrapper.core.wrapper;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.utils.RCCollections;
import cn.rongcloud.rtc.wrapper.utils.RCRTCTool;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wraps the live-stream mix settings. Each setter checks its inputs and state and returns a code
 * at once. That code only says whether the request was sent. The result of the request itself
 * arrives later through the matching listener callback.
 */
public class RTCRoomWrapper extends RTCBaseWrapper {
    //初始布局模式暂为悬浮布局，若传入自定义布局设置布局即为自定义布局
    private RCRTCMixConfig.MixLayoutMode layoutMode = RCRTCMixConfig.MixLayoutMode.SUSPENSION;
    /**
     * Every setter copies this into a local before checking it. While it is null, every setter
     * returns ENGINE_DESTROYED and nothing is sent.
     */
    private RCRTCLiveInfo liveInfo;
    /**
     * These rooms are searched for remote users after the main room, so users reached only through
     * another room can still be placed in a custom mix. Because it is a ConcurrentHashMap,
     * values() can be copied while entries change without throwing
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, RCRTCOtherRoom> subs = new ConcurrentHashMap<>();

    public int setMixRenderMode(RCRTCIWLiveMixRenderMode mode) {
        FinLog.d("RTCRoomWrapper", "[setMixRenderMode] --> mode=" + mode);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        // The field is read once, so the null check and the setMixConfig call use the same object
        // even if the field changes in between.
        RCRTCLiveInfo liveInfo = this.liveInfo;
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
            // The current layout mode is resent with every config, so changing the render mode
            // does not drop a custom layout chosen earlier.
            config.setLayoutMode(layoutMode);
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoExtend videoExtend =
                    new RCRTCMixConfig.MediaConfig.VideoConfig.VideoExtend(
                            RCRTCIWrapper.toVideoRenderMode(mode));
            videoConfig.setExtend(videoExtend);
            mediaConfig.setVideoConfig(videoConfig);
            config.setMediaConfig(mediaConfig);
            // The config built here holds only the render mode plus the layout mode. The result is
            // reported through onLiveMixRenderModeSet.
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
        // SUCCESS here only means the request was sent. A PARAM_ERROR or ENGINE_DESTROYED code
        // means no callback will follow.
        return errorCode.getCode();
    }

    public int setMixedAudioBitrate(int bitrate) {
        FinLog.d("RTCRoomWrapper", "[setMixedAudioBitrate] --> bitrate=" + bitrate);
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
            // The bitrate is passed through without any range check.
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

    public int setMixedCustomAudios(List<String> userIds) {
        FinLog.d("RTCRoomWrapper", "[setMixedCustomAudios] --> userIds=" + RCCollections.toString(userIds));
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        // A null or empty list is rejected before the engine is touched, so no callback follows.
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
                    // Read into a local for the same reason as in setMixRenderMode.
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
                        // Custom mode is turned on for audio only. The layoutMode field is left as
                        // it is, so later configs keep whatever layout was set before.
                        config.setCustomMode(true);
                        List<RCRTCMixConfig.CustomLayoutList.CustomMixAudio> customAudios =
                                new ArrayList<>();
                        for (String userId : userIds) {
                            // The search list is the main room followed by every subscribed room.
                            // It is rebuilt for each user, so it includes rooms added while the
                            // loop runs.
                            List<RCRTCBaseRoom> rooms = new ArrayList<>();
                            rooms.add(room);
                            rooms.addAll(subs.values());
                            RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, userId);
                            if (null != remoteUser) {
                                // Remote audio is always looked up by the fixed tag
                                // "RongCloudRTC". A remote user with no stream under that tag is
                                // skipped without an error.
                                RCRTCInputStream stream = remoteUser.getStream("RongCloudRTC",
                                        RCRTCMediaType.AUDIO);
                                if (null != stream) {
                                    RCRTCMixConfig.CustomLayoutList.CustomMixAudio customMixAudio =
                                            new RCRTCMixConfig.CustomLayoutList.CustomMixAudio();
                                    customMixAudio.setAudioStream(stream);
                                    customAudios.add(customMixAudio);
                                }
                            } else if (TextUtils.equals(localUser.getUserId(), userId)) {
                                // The local user is matched only when no remote user has the same
                                // ID. The default audio stream is added without a null check.
                                RCRTCMixConfig.CustomLayoutList.CustomMixAudio customMixAudio =
                                        new RCRTCMixConfig.CustomLayoutList.CustomMixAudio();
                                RCRTCOutputStream stream = localUser.getDefaultAudioStream();
                                customMixAudio.setAudioStream(stream);
                                customAudios.add(customMixAudio);
                            }
                        }
                        // User IDs that match nobody are dropped. If none match, an empty list is
                        // sent, and success is still reported.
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
        FinLog.d("RTCRoomWrapper", "[setMixedCustomLayouts] --> layouts="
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
                        // The field becomes CUSTOM before the request is sent and stays CUSTOM
                        // even if onFailed is called. Every later bitrate, fps, resolution or
                        // render-mode config then carries CUSTOM.
                        config.setLayoutMode(layoutMode);
                        List<RCRTCMixConfig.CustomLayoutList.CustomLayout> customLayouts =
                                new ArrayList<>();
                        // Layouts whose user or stream cannot be resolved are skipped, so the list
                        // sent may be shorter than the input.
                        for (RCRTCIWCustomLayout layout : layouts) {
                            List<RCRTCBaseRoom> rooms = new ArrayList<>();
                            rooms.add(room);
                            rooms.addAll(subs.values());
                            RCRTCRemoteUser remoteUser = RCRTCTool.getRemoteUser(rooms, layout.getUserId());
                            if (null != remoteUser) {
                                // For remote users, an empty or null tag falls back to
                                // "RongCloudRTC", the same tag used for audio.
                                RCRTCInputStream stream = remoteUser.getStream(TextUtils.isEmpty(layout.getTag())
                                                ? "RongCloudRTC" : layout.getTag(),
                                        RCRTCMediaType.VIDEO);
                                if (null != stream) {
                                    RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout
                                            = RCRTCIWrapper.toCustomLayout(layout, stream);
                                    // toCustomLayout may return null. Such an entry is left out
                                    // rather than failing the whole call.
                                    if (null != customLayout) {
                                        customLayouts.add(customLayout);
                                    }
                                }
                            } else if (TextUtils.equals(localUser.getUserId(), layout.getUserId())) {
                                RCRTCStream stream = null;
                                // For local streams of a non-NORMAL type, the tag must match
                                // exactly. An empty tag is not replaced by a default here, and a
                                // null tag matches only a stream whose tag is also null.
                                if (layout.getType() != RCRTCIWStreamType.NORMAL) {
                                    List<RCRTCOutputStream> outputStreams = localUser.getStreams();
                                    // The first published video stream with a matching tag wins.
                                    // Later duplicates with the same tag are ignored.
                                    for (RCRTCOutputStream rtcStream : outputStreams) {
                                        if (RCRTCMediaType.VIDEO == rtcStream.getMediaType()
                                                && TextUtils.equals(rtcStream.getTag(), layout.getTag())) {
                                            stream = rtcStream;
                                            break;
                                        }
                                    }
                                    // When no local stream matches, the layout is dropped without
                                    // an error.
                                    if (null != stream) {
                                        RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout
                                                = RCRTCIWrapper.toCustomLayout(layout, stream);
                                        if (null != customLayout) {
                                            customLayouts.add(customLayout);
                                        }
                                    }
                                } else {
                                    // A NORMAL type always uses the local default video stream,
                                    // and the layout's tag is ignored.
                                    stream = localUser.getDefaultVideoStream();
                                    RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout =
                                            RCRTCIWrapper.toCustomLayout(layout, stream);
                                    if (null != customLayout) {
                                        customLayouts.add(customLayout);
                                    }
                                }
                            }
                        }
                        // The list is sent even when it is empty. The listener sees only the
                        // outcome of the request, not how many layouts were kept.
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
        FinLog.d("RTCRoomWrapper", "[setMixedVideoBitrate] --> bitrate="
                + bitrate + " , tiny=" + tiny);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixVideoBitrate",
                    "[setMixedVideoBitrate] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            // Only the bitrate is set on this layout. Width, height and fps are left out of this
            // request.
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
            layout.setBitrate(bitrate);
            // RCRTCTool builds the full config from the layout and the tiny flag. The same flag is
            // echoed back in both callbacks, so the listener can tell which stream the result is
            // for.
            RCRTCMixConfig config = RCRTCTool.createMixConfigByVideoLayout(layout, tiny);
            //设置布局模式
            config.setLayoutMode(layoutMode);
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
        FinLog.d("RTCRoomWrapper", "[setMixedVideoFps] --> fps=" + fps + " , tiny=" + tiny);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        // fps is checked before liveInfo, so a null fps returns PARAM_ERROR even when liveInfo is
        // also null.
        if (null == fps) {
            RCWrapperLog.logE("setLiveMixVideoFps", "[setMixedVideoFps] --> fps is Null");
            errorCode = RCRTCIWErrorCode.PARAM_ERROR;
        } else if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixVideoFps", "[setMixedVideoFps] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
            // The numeric value taken from the enum is what is sent. Only values the enum defines
            // can reach the engine.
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
        FinLog.d("RTCRoomWrapper", "[setMixedVideoResolution] --> width=" + width + " , height="
                + height + " , tiny=" + tiny);
        RCRTCIWErrorCode errorCode = RCRTCIWErrorCode.SUCCESS;
        RCRTCLiveInfo liveInfo = this.liveInfo;
        if (null == liveInfo) {
            RCWrapperLog.logE("setLiveMixVideoResolution",
                    "[setMixedVideoResolution] --> RCRTCLiveInfo is Null");
            errorCode = RCRTCIWErrorCode.ENGINE_DESTROYED;
        } else {
            RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = new RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout();
            // Width and height are sent without any range or aspect check. Zero or negative values
            // are passed on as they are.
            layout.setWidth(width);
            layout.setHeight(height);
            // Like the bitrate and fps setters, this sends only its own field plus the current
            // layout mode.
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
}
