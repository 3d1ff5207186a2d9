// Stand-in for the RTC SDK's RCRTCCDNInputStreamImpl: the inner CDN stream of a room.
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RTCServer;

public class RCRTCCDNInputStreamImpl extends RCRTCCDNInputStream {
    private volatile RCRTCParamsType.RCRTCVideoResolution resolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
    private volatile RCRTCParamsType.RCRTCVideoFps fps = RCRTCParamsType.RCRTCVideoFps.Fps_15;

    public RCRTCCDNInputStreamImpl(String roomId) {
        super(roomId, "RongCloudCDN", roomId);
    }

    /** Fails once the room no longer publishes this stream. */
    @Override
    public void setVideoConfig(RCRTCParamsType.RCRTCVideoResolution resolution, RCRTCParamsType.RCRTCVideoFps fps,
                               IRCRTCResultCallback callback) {
        boolean live = RTCServer.room(getRoomId()).cdn == this;
        if (live) {
            if (resolution != null) {
                this.resolution = resolution;
            }
            if (fps != null) {
                this.fps = fps;
            }
        }
        RTCServer.answer(callback, live ? null : RTCErrorCode.STREAM_NOT_EXIST);
    }

    @Override
    public RCRTCParamsType.RCRTCVideoResolution getResolution() {
        return resolution;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoFps getFps() {
        return fps;
    }
}
