// Stand-in for the RTC SDK's RCRTCRoom: the local user's main room.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.center.ServerRoom;
import java.util.List;

public abstract class RCRTCRoom extends RCRTCBaseRoom {

    protected RCRTCRoom(ServerRoom serverRoom) {
        super(serverRoom);
    }

    public abstract RCRTCLocalUser getLocalUser();

    /** The rooms bound to this one. */
    public abstract List<String> getOtherRoomIds();

    /** The live mix streams the server sends for the room. */
    public abstract List<RCRTCInputStream> getLiveStreams();

    public abstract RCRTCCDNInputStream getCDNStream();

    public abstract void registerRoomListener(IRCRTCRoomEventsListener listener);

    /** Stops or restarts playing every remote audio stream. */
    public abstract void muteAllRemoteAudio(boolean mute);

    /** Receives the mix of all remote audio played. */
    public abstract void setRemoteAudioDataListener(IRCRTCAudioDataListener listener);

    private final String sessionId = java.util.UUID.randomUUID().toString();

    /** Names this stay in the room: each join makes a new one. */
    public String getSessionId() {
        return sessionId;
    }
}
