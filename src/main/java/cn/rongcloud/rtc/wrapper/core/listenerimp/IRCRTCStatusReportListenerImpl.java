/*
 * Translates each SDK status report into the wrapper's stats callbacks. onConnectionStats first
 * reports the connection-wide figures, then walks the audio and video send and receive maps and
 * routes each entry by stream type. Local sends of customized, screen-share or CDN type, and
 * remote receives of any type other than DEFAULT or LIVE, go to the custom callbacks, keyed by the
 * tag after the last underscore in the stream id. LIVE receives go to the mix callbacks. Remote
 * default and custom entries are dropped when the wrapper knows no room for the sending user.
 * reportLiveAudioStates splits mixed-stream volume levels into default and custom member
 * callbacks.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCBaseRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLocalVideoStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteAudioStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRemoteVideoStats;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWStatsListener;

import java.util.List;

public class IRCRTCStatusReportListenerImpl extends IRCRTCStatusReportListener {
  /**
   * Supplies the room lookup by user id and the live audio state map.
   */
  private final RTCRoomWrapper wrapper;
  private final IRCRTCIWStatsListener listener;

  public IRCRTCStatusReportListenerImpl(RTCRoomWrapper wrapper, IRCRTCIWStatsListener listener) {
    this.wrapper = wrapper;
    this.listener = listener;
  }

  /**
   * The network figures are reported once per report, before any per-stream callback.
   */
  @Override
  public void onConnectionStats(StatusReport statusReport) {
    listener.onNetworkStats(
        new RCRTCIWNetworkStats(
            RCRTCIWNetworkType.toNetworkType(statusReport.networkType),
            statusReport.ipAddress,
            statusReport.bitRateSend,
            statusReport.bitRateRcv,
            statusReport.rtt));

    for (StatusBean audioSend : statusReport.statusAudioSends.values()) {
      RCRTCIWLocalAudioStats data =
          new RCRTCIWLocalAudioStats(
              audioSend.codecName,
              audioSend.bitRate,
              audioSend.audioLevel,
              audioSend.packetLostRate,
              audioSend.rtt);
      // The custom tag is the last underscore-separated part of the id, so id "a_b_c" gives "c".
      // An id with no underscore, or with only a trailing one, is skipped, because split drops
      // trailing empty strings and leaves one element.
      if (audioSend.streamType == RCRTCStream.RCRTCType.CUSTOMIZED
          || audioSend.streamType == RCRTCStream.RCRTCType.SCREEN_SHARE
          || audioSend.streamType == RCRTCStream.RCRTCType.CDN) {
        if (audioSend.id == null) {
          continue;
        }
        String[] split = audioSend.id.split("_");
        if (split.length <= 1) {
          continue;
        }
        listener.onLocalCustomAudioStats(split[split.length - 1], data);
      } else {
        listener.onLocalAudioStats(data);
      }
    }

    for (StatusBean statusBean : statusReport.statusVideoSends.values()) {
      // Unlike the audio send loop, a null id skips the entry for every stream type, because the
      // tiny check below also reads the id.
      if (statusBean.id == null) {
        continue;
      }
      if (statusBean.streamType == RCRTCStream.RCRTCType.CUSTOMIZED
          || statusBean.streamType == RCRTCStream.RCRTCType.SCREEN_SHARE
          || statusBean.streamType == RCRTCStream.RCRTCType.CDN) {
        String[] split = statusBean.id.split("_");
        if (split.length <= 1) {
          continue;
        }
        listener.onLocalCustomVideoStats(
            split[split.length - 1],
            new RCRTCIWLocalVideoStats(
                false,
                statusBean.codecName,
                statusBean.bitRate,
                statusBean.frameRate,
                statusBean.frameWidth,
                statusBean.frameHeight,
                statusBean.packetLostRate,
                statusBean.rtt));
      } else {
        boolean isTiny = false;
        // A stream on the default path is flagged tiny when its id ends with the tiny stream
        // marker; otherwise it is reported as the main stream.
        if (statusBean.id.endsWith(RCTinyVideoOutStream.TINY.toString())) {
          isTiny = true;
        }
        listener.onLocalVideoStats(
            new RCRTCIWLocalVideoStats(
                isTiny,
                statusBean.codecName,
                statusBean.bitRate,
                statusBean.frameRate,
                statusBean.frameWidth,
                statusBean.frameHeight,
                statusBean.packetLostRate,
                statusBean.rtt));
      }
    }

    for (StatusBean audioRcv : statusReport.statusAudioRcvs.values()) {
      RCRTCIWRemoteAudioStats data =
          new RCRTCIWRemoteAudioStats(
              audioRcv.codecName,
              audioRcv.bitRate,
              audioRcv.audioLevel,
              audioRcv.packetLostRate,
              audioRcv.rtt);

      // Default remote audio needs the sender's room id for the callback, so users the wrapper
      // cannot place are skipped.
      if (audioRcv.streamType == RCRTCStream.RCRTCType.DEFAULT) {
        RCRTCBaseRoom remoteUserRoom = wrapper.getRemoteUserRoom(audioRcv.uid);
        if (remoteUserRoom == null) {
          continue;
        }
        listener.onRemoteAudioStats(remoteUserRoom.getRoomId(), audioRcv.uid, data);
        continue;
      }

      // LIVE entries are reported without any room or user lookup.
      if (audioRcv.streamType == RCRTCStream.RCRTCType.LIVE) {
        // 混音
        listener.onLiveMixAudioStats(data);
        continue;
      }

      // Any other type is treated as custom and needs both a tagged id (for example, "a_b" gives
      // tag "b") and a known room.
      if (audioRcv.id == null) {
        continue;
      }
      String[] split = audioRcv.id.split("_");
      if (split.length <= 1) {
        continue;
      }
      RCRTCBaseRoom remoteUserRoom = wrapper.getRemoteUserRoom(audioRcv.uid);
      if (remoteUserRoom == null) {
        continue;
      }
      listener.onRemoteCustomAudioStats(
          remoteUserRoom.getRoomId(), audioRcv.uid, split[split.length - 1], data);
    }

    for (StatusBean statusBean : statusReport.statusVideoRcvs.values()) {

      RCRTCIWRemoteVideoStats data =
          new RCRTCIWRemoteVideoStats(
              statusBean.codecName,
              statusBean.bitRate,
              statusBean.frameRate,
              statusBean.frameWidth,
              statusBean.frameHeight,
              statusBean.packetLostRate,
              statusBean.rtt);
      // Received video follows the same routing order as received audio: DEFAULT first, then LIVE,
      // then tagged custom streams.
      if (statusBean.streamType == RCRTCStream.RCRTCType.DEFAULT) {
        RCRTCBaseRoom remoteUserRoom = wrapper.getRemoteUserRoom(statusBean.uid);
        if (remoteUserRoom == null) {
          continue;
        }
        listener.onRemoteVideoStats(remoteUserRoom.getRoomId(), statusBean.uid, data);
        continue;
      }
      if (statusBean.streamType == RCRTCStream.RCRTCType.LIVE) {
        // 混流
        listener.onLiveMixVideoStats(data);
        continue;
      }
      if (statusBean.id == null) {
        continue;
      }
      String[] split = statusBean.id.split("_");
      if (split.length <= 1) {
        continue;
      }
      RCRTCBaseRoom remoteUserRoom = wrapper.getRemoteUserRoom(statusBean.uid);
      if (remoteUserRoom == null) {
        continue;
      }
      listener.onRemoteCustomVideoStats(
          remoteUserRoom.getRoomId(), statusBean.uid, split[split.length - 1], data);
    }
  }

  @Override
  public void reportLiveAudioStates(List<RCRTCLiveAudioState> list) {
    // Iterates the values of the map that the wrapper builds from this batch.
    for (RCRTCLiveAudioState liveAudioState : wrapper.getFullAudioStates(list).values()) {
      // Strips the user id and one separator character from the stream id, so user "u1" with
      // stream id "u1_tag" gives "tag".
      String streamId = liveAudioState.streamId.substring(liveAudioState.userId.length() + 1);
      // The fixed default tag marks the member's main audio; any other tag is reported as a custom
      // stream.
      if (streamId.equals("RongCloudRTC")) {
        listener.onLiveMixMemberAudioStats(liveAudioState.userId, liveAudioState.audioLevel);
      } else {
        listener.onLiveMixMemberCustomAudioStats(
            liveAudioState.userId, streamId, liveAudioState.audioLevel);
      }
    }
  }
}
