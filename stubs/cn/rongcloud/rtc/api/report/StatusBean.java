// Stand-in for the RTC SDK's StatusBean: the statistics of one sent or received stream.
package cn.rongcloud.rtc.api.report;

import cn.rongcloud.rtc.base.RCRTCStream;

public class StatusBean {
    public String id;
    public String uid;
    public String codecName;
    public RCRTCStream.RCRTCType streamType;
    /** kbps. */
    public long bitRate;
    /** 0 to 9. */
    public int audioLevel;
    public int rtt;
    public int frameRate;
    public int frameWidth;
    public int frameHeight;
    /** Percent. */
    public double packetLostRate;
}
