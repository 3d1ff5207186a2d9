// Stand-in for the RTC SDK's IRCRTCRoomEventsListener: events of the main room; every method is empty.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import io.rong.imlib.model.Message;
import java.util.List;

public abstract class IRCRTCRoomEventsListener {
    public void onLeaveRoom(int reasonCode) {
    }

    public void onUserJoined(RCRTCRemoteUser user) {
    }

    public void onUserLeft(RCRTCRemoteUser user) {
    }

    public void onUserOffline(RCRTCRemoteUser user) {
    }

    public void onRemoteUserPublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserUnpublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
    }

    public void onRemoteUserMuteAudio(RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
    }

    public void onRemoteUserMuteVideo(RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
    }

    public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
    }

    public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
    }

    public void onPublishCDNStream(RCRTCCDNInputStream stream) {
    }

    public void onUnpublishCDNStream(RCRTCCDNInputStream stream) {
    }

    public void onReceiveMessage(Message message) {
    }

    public void onRequestJoinOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
    }

    public void onResponseJoinOtherRoom(String inviterRoomId, String inviterUserId, String inviteeRoomId, String inviteeUserId, boolean agree, String extra) {
    }

    public void onCancelRequestOtherRoom(String inviterRoomId, String inviterUserId, String extra) {
    }

    public void onFinishOtherRoom(String roomId, String userId) {
    }

    public void onSwitchRole(String userId, RCRTCLiveRole role) {
    }

    public void onFirstRemoteVideoFrame(String userId, String tag, int width, int height) {
    }

    public void onFirstRemoteAudioFrame(String userId, String tag) {
    }

    public void onReceiveSEI(String userId, String sei) {
    }

    public void onReceiveLiveStreamSEI(String sei) {
    }
}
