// Stand-in for the RTC SDK's IRCRTCVideoOutputFrameListener: receives each local video frame made and returns the frame to send in its place.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCVideoFrame;

public interface IRCRTCVideoOutputFrameListener {
    RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame frame);
}
