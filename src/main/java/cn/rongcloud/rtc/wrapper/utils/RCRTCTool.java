/*
 * Static helpers that map wrapper media types onto SDK streams and users. Input lists are filtered
 * by media type and default flag, and output streams come from the local user's defaults. Remote
 * users are looked up across a list of rooms, and their streams are gathered and passed through
 * getIStreamsByType with default-only set. Null results signal invalid input or nothing found.
 */
package cn.rongcloud.rtc.wrapper.utils;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;

import java.util.ArrayList;
import java.util.List;

public class RCRTCTool {
    private static final String TAG = "RCRTCRoomTool";

    /**
     * 根据流布局配置生成混流配置对象
     *
     * @param layout 流布局
     * @param isTiny 大小流布局
     * @return 混流配置对象
     */
    public static RCRTCMixConfig createMixConfigByVideoLayout(RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout,
                                                              boolean isTiny) {
        RCRTCMixConfig mixConfig = new RCRTCMixConfig();
        RCRTCMixConfig.MediaConfig mediaConfig = new RCRTCMixConfig.MediaConfig();
        RCRTCMixConfig.MediaConfig.VideoConfig videoConfig = new RCRTCMixConfig.MediaConfig.VideoConfig();

        // Only one of the two layouts is set; the other stays as the new VideoConfig holds it, so
        // a tiny-layout call never fills the normal layout.
        if (isTiny) {
            videoConfig.setTinyVideoLayout(layout);
        } else {
            videoConfig.setVideoLayout(layout);
        }
        mediaConfig.setVideoConfig(videoConfig);
        mixConfig.setMediaConfig(mediaConfig);

        return mixConfig;
    }

    /**
     * 根据类型获取 Input 流
     *
     * @param mediaType     流类型
     * @param allIStreams   Input all list
     * @param isDefaultOnly 是否只查找默认流
     * @return RCIWInputStream List
     */
    public static List<RCRTCInputStream> getIStreamsByType(RCRTCIWMediaType mediaType,
                                                           List<RCRTCInputStream> allIStreams,
                                                           boolean isDefaultOnly) {
        // A null type gives null rather than an empty list; a null allIStreams is not checked and
        // throws NullPointerException in the loop.
        if (null == mediaType) {
            return null;
        }
        List<RCRTCInputStream> streams = new ArrayList<>();
        for (RCRTCInputStream stream : allIStreams) {
            // A stream passes when both parts hold: it is DEFAULT or isDefaultOnly is false, and
            // its media type matches, where AUDIO_VIDEO matches any. For example, AUDIO with
            // isDefaultOnly true keeps only default audio streams.
            if ((!isDefaultOnly
                    || stream.getType() == RCRTCStream.RCRTCType.DEFAULT)
                    && (mediaType == RCRTCIWMediaType.AUDIO_VIDEO
                    || (mediaType == RCRTCIWMediaType.AUDIO && stream.getMediaType() == RCRTCMediaType.AUDIO)
                    || (mediaType == RCRTCIWMediaType.VIDEO && stream.getMediaType() == RCRTCMediaType.VIDEO))) {

                streams.add(stream);
            }
        }

        return streams;
    }

    /**
     * 根据类型获取 Output 流
     *
     * @param mediaType 流类型
     * @param user      当前本端用户
     * @return RCIWOutputStream List
     */
    public static List<RCRTCOutputStream> getOStreamsByType(RCRTCIWMediaType mediaType, RCRTCLocalUser user) {
        List<RCRTCOutputStream> streams = new ArrayList<>();

        // A null mediaType makes this switch throw NullPointerException, unlike getIStreamsByType,
        // which returns null.
        switch (mediaType) {
            // No break here: AUDIO_VIDEO adds the default audio stream and then falls into VIDEO,
            // so its result is [audio, video].
            case AUDIO_VIDEO:
                // 默认音频流
                streams.add(user.getDefaultAudioStream());
            case VIDEO:
                // 默认视频流
                streams.add(user.getDefaultVideoStream());
                break;
            case AUDIO:
                // 默认音频流
                streams.add(user.getDefaultAudioStream());
                break;
            // Any other enum constant yields null instead of an empty list.
            default:
                return null;
        }

        return streams;
    }

    public static RCRTCRemoteUser getRemoteUser(List<RCRTCBaseRoom> rooms, String userId) {
        RCRTCRemoteUser remoteUser = null;
        // Rooms are searched in list order and the first non-null match wins; an empty list
        // returns null.
        for (RCRTCBaseRoom r : rooms) {
            remoteUser = r.getRemoteUser(userId);
            if (null != remoteUser) {
                break;
            }
        }
        return remoteUser;
    }

    /**
     * 根据用户 Id 及流类型获取已发布的远端用户流
     *
     * @param rooms     房间集合
     * @param uids      远端用户 Id List
     * @param mediaType 流类型
     * @return RCIWInputStream List
     */
    public static List<RCRTCInputStream> getRemoteUserStreamByType(List<RCRTCBaseRoom> rooms, List<String> uids,
                                                                   RCRTCIWMediaType mediaType) {
        if (RCCollections.isNullOrEmpty(uids) || mediaType == null) {
            FinLog.e(TAG, "[getRemoteUserStreamByType] ==>  userId List or RCRTCIWMediaType is Null");
            return null;
        }

        List<RCRTCRemoteUser> remoteUsers = new ArrayList<>();
        // A user present in several rooms is added once per room, so that user's streams are
        // gathered once per match.
        for (String uid : uids) {
            for (RCRTCBaseRoom r : rooms) {
                RCRTCRemoteUser user = r.getRemoteUser(uid);
                if (null != user) {
                    remoteUsers.add(user);
                }
            }
        }

        if (RCCollections.isNullOrEmpty(remoteUsers)) {
            FinLog.e(TAG, "[getRemoteUserStreamByType] ==>  not find RCRTCRemoteUser, uids:"
                    + RCCollections.toString(uids));
            return null;
        }

        List<RCRTCInputStream> allInputStreams = new ArrayList<>();
        for (RCRTCRemoteUser user : remoteUsers) {
            allInputStreams.addAll(user.getStreams());
        }

        // Default-only filtering applies here, so non-default remote streams are never returned;
        // the list can still be empty when no stream matches.
        return RCRTCTool.getIStreamsByType(mediaType, allInputStreams, true);
    }
}
