// Stand-in for the RTC SDK's RCRTCVideoStreamEventListener: events of a video stream.
package cn.rongcloud.rtc.api.callback;

public interface RCRTCVideoStreamEventListener {
}
