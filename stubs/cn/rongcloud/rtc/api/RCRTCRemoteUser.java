// Stand-in for the RTC SDK's RCRTCRemoteUser: another user in a room, with the streams it publishes.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RCRTCRemoteUser extends RCRTCUser {
    private final String userId;
    private final String roomId;
    private final List<RCRTCInputStream> streams = new CopyOnWriteArrayList<>();

    public RCRTCRemoteUser(String userId, String roomId) {
        this.userId = userId;
        this.roomId = roomId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    /** The published streams; the server changes this list as the user publishes and unpublishes. */
    public List<RCRTCInputStream> getStreams() {
        return streams;
    }

    public RCRTCInputStream getStream(String tag, RCRTCMediaType mediaType) {
        for (RCRTCInputStream stream : streams) {
            if (stream.getTag().equals(tag) && stream.getMediaType() == mediaType) {
                return stream;
            }
        }
        return null;
    }
}
