// Stand-in for the RTC SDK's RCRTCLiveInfo: a broadcaster's hold on its room's live mix and CDN
// urls, valid while it broadcasts live streams in that room.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.center.ServerRoom;
import cn.rongcloud.rtc.center.stream.RCRTCCDNInputStreamImpl;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, which sends these requests to its server, this stub checks and answers them
 * locally. Of a mix config it uses only the named streams and the video size and frame rate, and
 * it stores that size and frame rate on the room for live input streams to use. Publish urls are
 * only kept in a list here and nothing is pushed to a CDN.
 */
public class RCRTCLiveInfo {
    private final String roomId;
    private final String userId;
    private final List<String> urls = new ArrayList<>();

    public RCRTCLiveInfo(String roomId, String userId) {
        this.roomId = roomId;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The server composes the room's live mix at the video size and frame rate the config sets. Fails
     * when the holder no longer broadcasts here, names a stream not published in the room, or sets a
     * size or frame rate the mix has not.
     */
    public void setMixConfig(RCRTCMixConfig config, IRCRTCResultCallback callback) {
        RTCErrorCode error = check();
        if (error == null && config == null) {
            error = RTCErrorCode.PARAMETER_ERROR;
        }
        if (error == null) {
            for (RCRTCMixConfig.CustomLayoutList.CustomLayout layout : config.getCustomLayouts()) {
                error = published(layout.getVideoStream()) ? error : RTCErrorCode.STREAM_NOT_EXIST;
            }
            for (RCRTCMixConfig.CustomLayoutList.CustomMixAudio audio : config.getCustomMixAudio()) {
                error = published(audio.getAudioStream()) ? error : RTCErrorCode.STREAM_NOT_EXIST;
            }
        }
        RCRTCMixConfig.MediaConfig.VideoConfig.VideoLayout layout = error != null || config.getMediaConfig() == null
                || config.getMediaConfig().getVideoConfig() == null ? null : config.getMediaConfig().getVideoConfig().getVideoLayout();
        RCRTCParamsType.RCRTCVideoResolution size = null;
        RCRTCParamsType.RCRTCVideoFps fps = null;
        if (layout != null && (layout.getWidth() != 0 || layout.getHeight() != 0)) {
            for (RCRTCParamsType.RCRTCVideoResolution r : RCRTCParamsType.RCRTCVideoResolution.values()) {
                size = r.getWidth() == layout.getWidth() && r.getHeight() == layout.getHeight() ? r : size;
            }
            error = size == null ? RTCErrorCode.PARAMETER_ERROR : error;
        }
        if (layout != null && layout.getFps() != 0) {
            for (RCRTCParamsType.RCRTCVideoFps f : RCRTCParamsType.RCRTCVideoFps.values()) {
                fps = f.getFps() == layout.getFps() ? f : fps;
            }
            error = fps == null ? RTCErrorCode.PARAMETER_ERROR : error;
        }
        if (error == null) {
            ServerRoom room = RTCServer.room(roomId);
            room.mixResolution = size != null ? size : room.mixResolution;
            room.mixFps = fps != null ? fps : room.mixFps;
        }
        RTCServer.answer(callback, error);
    }

    /** Answers every url added so far. */
    public synchronized void addPublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback) {
        RTCErrorCode error = check();
        if (error == null && urls.contains(url)) {
            error = RTCErrorCode.URL_ALREADY_ADDED;
        }
        if (error == null) {
            urls.add(url);
        }
        RTCServer.answer(callback, error, urls.toArray(new String[0]));
    }

    public synchronized void removePublishStreamUrl(String url, IRCRTCResultDataCallback<String[]> callback) {
        RTCErrorCode error = check();
        if (error == null && !urls.remove(url)) {
            error = RTCErrorCode.URL_NOT_ADDED;
        }
        RTCServer.answer(callback, error, urls.toArray(new String[0]));
    }

    /** Publishes or withdraws the room's inner CDN stream for its audience. */
    public void enableInnerCDN(boolean enable, IRCRTCResultCallback callback) {
        RTCErrorCode error = check();
        if (error == null) {
            ServerRoom room = RTCServer.room(roomId);
            if (enable && room.cdn == null) {
                room.cdn = new RCRTCCDNInputStreamImpl(roomId);
            } else if (!enable && room.cdn != null) {
                room.cdn.setSubscribed(false);
                room.cdn = null;
            }
        }
        RTCServer.answer(callback, error);
    }

    private RTCErrorCode check() {
        RCRTCRoom room = RCRTCEngine.getInstance().getRoom();
        if (room == null || !room.getRoomId().equals(roomId)) {
            return RTCErrorCode.NOT_IN_ROOM;
        }
        return room.getLocalUser().getLiveInfo() == this ? null : RTCErrorCode.PERMISSION_DENIED;
    }

    private boolean published(RCRTCStream stream) {
        if (stream instanceof RCRTCOutputStream) {
            return RCRTCEngine.getInstance().getRoom().getLocalUser().getStreams().contains(stream);
        }
        for (ServerRoom room : RTCServer.rooms()) {
            for (RCRTCRemoteUser user : room.users.values()) {
                if (room.joined() && user.getStreams().contains(stream)) {
                    return true;
                }
            }
        }
        return false;
    }
}
