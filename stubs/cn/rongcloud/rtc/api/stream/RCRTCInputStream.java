// Stand-in for the RTC SDK's RCRTCInputStream: a stream published by someone else in a room. While
// subscribed, not muted and not disabled by its publisher, it receives media on each engine tick.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.center.stream.RCRTCStreamImpl;

public abstract class RCRTCInputStream extends RCRTCStreamImpl {
    private final String roomId;
    private volatile boolean subscribed;

    protected RCRTCInputStream(String userId, String tag, RCRTCMediaType mediaType, RCRTCType type, String roomId) {
        super(userId, tag, mediaType, type);
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isReceiving() {
        return subscribed && !isMute() && getResourceState() != RCRTCResourceState.DISABLED;
    }

    /** Receives one 10 ms tick of media; returns the audio it plays, or null. */
    public abstract byte[] receive(long tick);
}
