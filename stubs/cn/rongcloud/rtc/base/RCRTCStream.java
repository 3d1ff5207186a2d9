// Stand-in for the RTC SDK's RCRTCStream: what every published or received stream tells about itself.
package cn.rongcloud.rtc.base;

public interface RCRTCStream {

    enum RCRTCType {
        DEFAULT,
        CUSTOMIZED,
        SCREEN_SHARE,
        CDN,
        LIVE
    }

    String getStreamId();

    String getUserId();

    String getTag();

    RCRTCMediaType getMediaType();

    RCRTCType getType();

    RCRTCResourceState getResourceState();

    boolean isMute();

    void mute(boolean mute);
}
