/*
 * Gives IRCRTCIWStatsListener a body in which every callback is empty, so a subclass overrides
 * only the stats it cares about and the rest are ignored. The class is abstract with no abstract
 * methods, so it is only used through a subclass, anonymous or named. Callbacks come in pairs: a
 * default stream and a custom stream told apart by a tag, for local, remote and live-mix audio and
 * video.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteVideoStats;

/**
 * The statistics listener that RCRTCIWEngine.setStatsListener takes. Every callback is empty.
 */
public abstract class RCRTCIWStatusListener implements IRCRTCIWStatsListener {

    @Override
    public void onNetworkStats(RCRTCIWNetworkStats stats) {
    }

    @Override
    public void onLocalAudioStats(RCRTCIWLocalAudioStats stats) {
    }

    /**
     * The tag names which custom stream the stats belong to; the untagged callback above covers
     * the default stream.
     */
    @Override
    public void onLocalCustomAudioStats(String tag, RCRTCIWLocalAudioStats stats) {
    }

    @Override
    public void onLocalVideoStats(RCRTCIWLocalVideoStats stats) {
    }

    @Override
    public void onLocalCustomVideoStats(String tag, RCRTCIWLocalVideoStats stats) {
    }

    /**
     * Remote stats carry both the room and the user, so one listener can keep stats for several
     * users in more than one room apart.
     */
    @Override
    public void onRemoteAudioStats(String roomId, String userId, RCRTCIWRemoteAudioStats stats) {
    }

    @Override
    public void onRemoteCustomAudioStats(String roomId, String userId, String tag, RCRTCIWRemoteAudioStats stats) {
    }

    @Override
    public void onLiveMixAudioStats(RCRTCIWRemoteAudioStats stats) {
    }

    @Override
    public void onRemoteVideoStats(String roomId, String userId, RCRTCIWRemoteVideoStats stats) {
    }

    @Override
    public void onRemoteCustomVideoStats(String roomId, String userId, String tag, RCRTCIWRemoteVideoStats stats) {
    }

    @Override
    public void onLiveMixVideoStats(RCRTCIWRemoteVideoStats stats) {
    }

    /**
     * Live-mix member callbacks report only a volume per user, not a full stats object.
     */
    @Override
    public void onLiveMixMemberAudioStats(String userId, int volume) {
    }

    @Override
    public void onLiveMixMemberCustomAudioStats(String userId, String tag, int volume) {
    }
}
