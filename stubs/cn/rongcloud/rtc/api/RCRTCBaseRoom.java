// Stand-in for the RTC SDK's RCRTCBaseRoom: a room the local user is in, seen through the server's
// state of it.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.center.ServerRoom;
import java.util.ArrayList;
import java.util.List;

public abstract class RCRTCBaseRoom {
    protected final ServerRoom serverRoom;

    protected RCRTCBaseRoom(ServerRoom serverRoom) {
        this.serverRoom = serverRoom;
    }

    public String getRoomId() {
        return serverRoom.id;
    }

    public RCRTCRemoteUser getRemoteUser(String userId) {
        synchronized (RTCServer.class) {
            return serverRoom.users.get(userId);
        }
    }

    public List<RCRTCRemoteUser> getRemoteUsers() {
        synchronized (RTCServer.class) {
            return new ArrayList<>(serverRoom.users.values());
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getRoomId() + "}";
    }
}
