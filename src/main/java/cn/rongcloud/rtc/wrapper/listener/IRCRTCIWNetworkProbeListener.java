package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWNetworkProbeStats;

/**
 * Network probe results: up and down link stats while probing, then one finish callback.
 */
public interface IRCRTCIWNetworkProbeListener {

    void onNetworkProbeUpLinkStats(RCRTCIWNetworkProbeStats stats);

    void onNetworkProbeDownLinkStats(RCRTCIWNetworkProbeStats stats);

    void onNetworkProbeFinished(int code, String errMsg);
}
