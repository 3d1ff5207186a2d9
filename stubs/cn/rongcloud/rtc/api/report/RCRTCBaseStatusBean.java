// Stand-in for the RTC SDK's RCRTCBaseStatusBean: a link's round trip time and loss.
package cn.rongcloud.rtc.api.report;

public class RCRTCBaseStatusBean {
    /** Milliseconds. */
    public int rtt;
    /** Percent. */
    public long packetLostRate;
}
