// Stand-in for the RTC SDK's RCRTCVideoCDNInputStreamEventListener: events of a room's CDN stream.
package cn.rongcloud.rtc.api.callback;

public interface RCRTCVideoCDNInputStreamEventListener extends RCRTCVideoInputStreamEventListener {
    /** An SEI message carried by the stream's video. */
    void onReceiveSEI(String sei);
}
