// Stand-in for the RTC SDK's StatusReport: one period's statistics, keyed by stream id.
package cn.rongcloud.rtc.api.report;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatusReport {
    /** "wlan", "wwan" or empty. */
    public String networkType;
    public String ipAddress;
    public long bitRateSend;
    public long bitRateRcv;
    public int rtt;
    public final Map<String, StatusBean> statusAudioSends = new LinkedHashMap<>();
    public final Map<String, StatusBean> statusVideoSends = new LinkedHashMap<>();
    public final Map<String, StatusBean> statusAudioRcvs = new LinkedHashMap<>();
    public final Map<String, StatusBean> statusVideoRcvs = new LinkedHashMap<>();
}
