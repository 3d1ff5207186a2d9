/*
 * Adapts the SDK's network probe callbacks to the wrapper's probe listener. Completion reports the
 * wrapper's SUCCESS code with "success". Interruption forwards the SDK error's value and reason.
 * Each status batch becomes one stats object per result, sent to the up-link or down-link callback
 * by direction. Every callback checks for a null listener first, so a probe can run without one.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RCRTCProbeStatusResult;
import cn.rongcloud.rtc.api.probe.RCRTCStreamDirection;
import cn.rongcloud.rtc.api.report.RCRTCBaseStatusBean;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkProbeStats;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkQualityLevel;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWNetworkProbeListener;

import java.util.List;

public class IRCRTCProbeTestListenerImpl extends IRCRTCProbeTestListener {

  private final RCRTCEngine engine;
  private final IRCRTCIWNetworkProbeListener listener;

  public IRCRTCProbeTestListenerImpl(RCRTCEngine engine, IRCRTCIWNetworkProbeListener listener) {
    this.engine = engine;
    this.listener = listener;
  }

  @Override
  public void onRTCProbeCompete() {
    if (listener != null) {
      listener.onNetworkProbeFinished(RCRTCIWErrorCode.SUCCESS.getCode(), "success");
    }
  }

  @Override
  public void onRTCProbeInterrupted(RTCErrorCode rtcErrorCode) {
    if (listener != null) {
      listener.onNetworkProbeFinished(rtcErrorCode.getValue(), rtcErrorCode.getReason());
    }
  }

  @Override
  public void onRTCProbeStatus(List<RCRTCProbeStatusResult> list) {
    for (RCRTCProbeStatusResult result : list) {
      RCRTCBaseStatusBean status = result.status;
      // The level is mapped by ordinal position, so both quality-level enums must declare their
      // levels in the same order.
      RCRTCIWNetworkProbeStats stats =
          new RCRTCIWNetworkProbeStats(
              RCRTCIWNetworkQualityLevel.values()[result.qualityLevel.ordinal()],
              status.rtt,
              status.packetLostRate);

      // A result whose direction is neither UP_LINK nor DOWN_LINK has its stats built but is
      // reported nowhere.
      if (result.direction == RCRTCStreamDirection.UP_LINK) {
        if (listener != null) {
          listener.onNetworkProbeUpLinkStats(stats);
        }
      }

      if (result.direction == RCRTCStreamDirection.DOWN_LINK) {
        if (listener != null) {
          listener.onNetworkProbeDownLinkStats(stats);
        }
      }
    }
  }
}
