// Stand-in for the RTC SDK's RCRTCCDNInputStream: a room's inner CDN stream, whose size and frame
// rate the subscriber chooses.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.base.RCRTCParamsType;

public abstract class RCRTCCDNInputStream extends RCRTCVideoInputStream {

    protected RCRTCCDNInputStream(String userId, String tag, String roomId) {
        super(userId, tag, RCRTCType.CDN, roomId);
    }

    /** A null resolution or frame rate keeps the current one. */
    public abstract void setVideoConfig(RCRTCParamsType.RCRTCVideoResolution resolution,
                                        RCRTCParamsType.RCRTCVideoFps fps, IRCRTCResultCallback callback);
}
