// Stand-in for the RTC SDK's native player RCTimedSei: an SEI message carried by the video.
package cn.rongcloud.rtc.media.player;

public class RCTimedSei {
    private final String msgSei;

    public RCTimedSei(String msgSei) {
        this.msgSei = msgSei;
    }

    public String getMsgSei() {
        return msgSei;
    }
}
