// Stand-in for the RTC SDK's stream base: who publishes a stream, under which tag, and its state.
package cn.rongcloud.rtc.center.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;

public abstract class RCRTCStreamImpl implements RCRTCStream {
    private final String userId;
    private final String tag;
    private final RCRTCMediaType mediaType;
    private final RCRTCType type;
    private volatile RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;
    private volatile boolean mute;

    protected RCRTCStreamImpl(String userId, String tag, RCRTCMediaType mediaType, RCRTCType type) {
        this.userId = userId;
        this.tag = tag;
        this.mediaType = mediaType;
        this.type = type;
    }

    /** "userId_tag"; a user's audio and video under one tag share it. */
    @Override
    public String getStreamId() {
        return getUserId() + "_" + tag;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    @Override
    public RCRTCType getType() {
        return type;
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return resourceState;
    }

    public void setResourceState(RCRTCResourceState resourceState) {
        this.resourceState = resourceState;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void mute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getStreamId() + " " + mediaType + " " + type + "}";
    }
}
