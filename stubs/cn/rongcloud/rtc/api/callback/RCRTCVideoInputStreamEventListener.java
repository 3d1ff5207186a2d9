// Stand-in for the RTC SDK's RCRTCVideoInputStreamEventListener: events of a received video stream.
package cn.rongcloud.rtc.api.callback;

public interface RCRTCVideoInputStreamEventListener extends RCRTCVideoStreamEventListener {
}
