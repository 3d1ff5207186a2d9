// Stand-in for the RTC SDK's IRCRTCOnStreamSendListener: follows a file stream: sending started, the file ended, or it could not be opened.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

public interface IRCRTCOnStreamSendListener {
    void onStart(RCRTCVideoOutputStream stream);

    void onComplete(RCRTCVideoOutputStream stream);

    void onFailed();
}
