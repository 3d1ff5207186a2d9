package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;

/**
 * One publisher's streams folded into a single entry: its user, stream type, tag and the media it
 * carries.
 */
public class RTCStreamWrapper {
    private final String userId;
    private final RCRTCIWStreamType type;
    private final RCRTCIWMediaType media;
    private final String tag;

    public RTCStreamWrapper(String userId, RCRTCIWStreamType type, RCRTCIWMediaType media, String tag) {
        this.userId = userId;
        this.type = type;
        this.media = media;
        this.tag = tag;
    }

    public String getUserId() {
        return userId;
    }

    public RCRTCIWStreamType getType() {
        return type;
    }

    public RCRTCIWMediaType getMedia() {
        return media;
    }

    public String getTag() {
        return tag;
    }
}
