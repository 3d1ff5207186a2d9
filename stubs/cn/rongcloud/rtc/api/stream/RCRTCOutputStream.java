// Stand-in for the RTC SDK's RCRTCOutputStream: a stream of the local user, published or not.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.center.stream.RCRTCStreamImpl;

public abstract class RCRTCOutputStream extends RCRTCStreamImpl {

    protected RCRTCOutputStream(String tag, RCRTCMediaType mediaType, RCRTCType type) {
        super(null, tag, mediaType, type);
    }

    /** The connected user. */
    @Override
    public String getUserId() {
        return RTCServer.getUserId();
    }

    /**
     * Called on publishing and unpublishing; streams that send on their own start or stop. False when
     * the stream cannot start, which fails its publish.
     */
    public boolean onPublished(boolean published) {
        return true;
    }
}
