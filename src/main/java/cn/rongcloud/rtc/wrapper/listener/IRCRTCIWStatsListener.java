/*
 * Receives periodic statistics as the stats classes of the constants package: network, local and
 * remote audio and video, custom streams keyed by tag, and the live mix. Remote reports also name
 * the room and user, while live-mix member reports give only a volume.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteVideoStats;

/**
 * Statistics callbacks, one report per stream each reporting period.
 */
public interface IRCRTCIWStatsListener {

    void onNetworkStats(RCRTCIWNetworkStats stats);

    void onLocalAudioStats(RCRTCIWLocalAudioStats stats);

    void onLocalCustomAudioStats(String tag, RCRTCIWLocalAudioStats stats);

    /**
     * RCRTCIWLocalVideoStats keeps its codec as a plain string, while the audio stats hold an
     * RCRTCIWAudioCodecType.
     */
    void onLocalVideoStats(RCRTCIWLocalVideoStats stats);

    void onLocalCustomVideoStats(String tag, RCRTCIWLocalVideoStats stats);

    void onRemoteAudioStats(String roomId, String userId, RCRTCIWRemoteAudioStats stats);

    void onRemoteCustomAudioStats(String roomId, String userId, String tag, RCRTCIWRemoteAudioStats stats);

    void onLiveMixAudioStats(RCRTCIWRemoteAudioStats stats);

    void onRemoteVideoStats(String roomId, String userId, RCRTCIWRemoteVideoStats stats);

    void onRemoteCustomVideoStats(String roomId, String userId, String tag, RCRTCIWRemoteVideoStats stats);

    void onLiveMixVideoStats(RCRTCIWRemoteVideoStats stats);

    /**
     * Live-mix members report only an int volume, not a full stats object.
     */
    void onLiveMixMemberAudioStats(String userId, int volume);

    void onLiveMixMemberCustomAudioStats(String userId, String tag, int volume);
}
