// Stand-in for the RTC SDK's IRCRTCAudioDataListener: receives audio frames and returns the bytes played or sent in their place.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RCRTCAudioFrame;

public interface IRCRTCAudioDataListener {
    byte[] onAudioFrame(RCRTCAudioFrame frame);
}
