// Stand-in for the RTC SDK's IRCRTCEngineEventListener: engine-wide events; every method is empty.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class IRCRTCEngineEventListener {
    public void onError(RTCErrorCode errorCode) {
    }

    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason reason) {
    }

    public void onLocalAudioEventNotify(RCRTCAudioEventCode event) {
    }

    public void onLocalVideoEventNotify(RCRTCVideoEventCode event) {
    }
}
