// Stand-in for the RTC SDK's IRCRTCProbeTestListener: network probe results; every method is empty.
package cn.rongcloud.rtc.api.probe;

import cn.rongcloud.rtc.base.RTCErrorCode;
import java.util.List;

public abstract class IRCRTCProbeTestListener {
    /** The probe ran its full time. */
    public void onRTCProbeCompete() {
    }

    public void onRTCProbeInterrupted(RTCErrorCode errorCode) {
    }

    /** One result per direction each second. */
    public void onRTCProbeStatus(List<RCRTCProbeStatusResult> results) {
    }
}
