// Stand-in for a room on the RTC server: its users and their streams, the live mix, the CDN stream
// and the rooms bound to it, held in memory, with the listeners of the local user when it is in it.
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServerRoom {
    public final String id;
    /** Every user but the local one, in joining order. */
    public final Map<String, RCRTCRemoteUser> users = new LinkedHashMap<>();
    public final List<RCRTCInputStream> liveStreams = new ArrayList<>();
    public RCRTCCDNInputStreamImpl cdn;
    /** The live mix's video, as the broadcaster's mix configs have set it. */
    public volatile RCRTCParamsType.RCRTCVideoResolution mixResolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
    public volatile RCRTCParamsType.RCRTCVideoFps mixFps = RCRTCParamsType.RCRTCVideoFps.Fps_15;
    public final Set<String> bound = new LinkedHashSet<>();
    /** The SEI each user sent here, oldest first. */
    public final Map<String, List<String>> sei = new LinkedHashMap<>();
    /** The local user's main room here, or its other room here; at most one is set. */
    public RCRoomImpl main;
    public RCRTCOtherRoom other;
    public IRCRTCRoomEventsListener mainListener;
    public IRCRTCOtherRoomEventsListener otherListener;

    ServerRoom(String id) {
        this.id = id;
    }

    /** Whether the stream is published here now: by a user, as the live mix or as the CDN stream. */
    public boolean has(RCRTCInputStream stream) {
        if (liveStreams.contains(stream) || stream == cdn) {
            return true;
        }
        RCRTCRemoteUser user = users.get(stream.getUserId());
        return user != null && user.getStreams().contains(stream);
    }

    /** Every stream published here: the users' streams, the live mix and the CDN stream. */
    public List<RCRTCInputStream> allStreams() {
        List<RCRTCInputStream> all = new ArrayList<>();
        for (RCRTCRemoteUser user : users.values()) {
            all.addAll(user.getStreams());
        }
        all.addAll(liveStreams);
        if (cdn != null) {
            all.add(cdn);
        }
        return all;
    }

    public boolean joined() {
        return main != null || other != null;
    }
}
