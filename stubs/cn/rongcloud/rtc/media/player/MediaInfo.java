// Stand-in for the RTC SDK's native player MediaInfo: what the player found in its source.
package cn.rongcloud.rtc.media.player;

public class MediaInfo {
    /** Null until the source is prepared. */
    public RCMediaMeta mMeta;
}
