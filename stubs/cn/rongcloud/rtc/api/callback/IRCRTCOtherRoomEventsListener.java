// Stand-in for the RTC SDK's IRCRTCOtherRoomEventsListener: events of a joined other room; every method is empty.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCOtherRoom;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import io.rong.imlib.model.Message;
import java.util.List;

public abstract class IRCRTCOtherRoomEventsListener {
    public void onFirstRemoteVideoFrame(RCRTCOtherRoom room, String userId, String tag) {
    }

    public void onLeaveRoom(RCRTCOtherRoom room, int reasonCode) {
    }

    public void onReceiveMessage(RCRTCOtherRoom room, Message message) {
    }

    public void onReceiveSEI(RCRTCOtherRoom room, String userId, String sei) {
    }

    public void onRemoteUserMuteAudio(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
    }

    public void onRemoteUserMuteVideo(RCRTCOtherRoom room, RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
    }

    public void onRemoteUserPublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserUnpublishResource(RCRTCOtherRoom room, RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
    }

    public void onUserJoined(RCRTCOtherRoom room, RCRTCRemoteUser user) {
    }

    public void onUserLeft(RCRTCOtherRoom room, RCRTCRemoteUser user) {
    }

    public void onUserOffline(RCRTCOtherRoom room, RCRTCRemoteUser user) {
    }
}
