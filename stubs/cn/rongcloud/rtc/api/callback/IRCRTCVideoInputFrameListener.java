// Stand-in for the RTC SDK's IRCRTCVideoInputFrameListener: receives the decoded frames of a remote video stream.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;

public interface IRCRTCVideoInputFrameListener {
    void onFrame(RCRTCRemoteVideoFrame frame);
}
