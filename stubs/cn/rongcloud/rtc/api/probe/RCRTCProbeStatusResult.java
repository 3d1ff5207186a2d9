// Stand-in for the RTC SDK's RCRTCProbeStatusResult: one direction's probe result.
package cn.rongcloud.rtc.api.probe;

import cn.rongcloud.rtc.api.report.RCRTCBaseStatusBean;

public class RCRTCProbeStatusResult {
    public RCRTCBaseStatusBean status;
    public RCRTCQualityLevel qualityLevel;
    public RCRTCStreamDirection direction;
}
