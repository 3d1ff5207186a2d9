// Stand-in for the RTC SDK's RCRTCOtherRoom: another room the local user has joined beside its main room.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCOtherRoomEventsListener;
import cn.rongcloud.rtc.center.ServerRoom;

public class RCRTCOtherRoom extends RCRTCBaseRoom {

    public RCRTCOtherRoom(ServerRoom serverRoom) {
        super(serverRoom);
    }

    public void registerOtherRoomEventsListener(IRCRTCOtherRoomEventsListener listener) {
        serverRoom.otherListener = listener;
    }

    public void unregisterOtherRoomEventsListener() {
        serverRoom.otherListener = null;
    }
}
