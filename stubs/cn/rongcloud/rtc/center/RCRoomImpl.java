// Stand-in for the RTC SDK's RCRoomImpl: the main room as the engine holds it.
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCCDNInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import java.util.ArrayList;
import java.util.List;

public class RCRoomImpl extends RCRTCRoom {
    private final RCRTCRoomConfig config;
    private final RCRTCLocalUser localUser;
    private volatile boolean allAudioMuted;
    private volatile IRCRTCAudioDataListener audioListener;

    public RCRoomImpl(ServerRoom serverRoom, RCRTCRoomConfig config) {
        super(serverRoom);
        this.config = config;
        localUser = new RCRTCLocalUser(this, config.getLiveRole());
    }

    public RCRTCRoomType getRoomType() {
        return config.getRoomType();
    }

    @Override
    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    @Override
    public List<String> getOtherRoomIds() {
        synchronized (RTCServer.class) {
            return new ArrayList<>(serverRoom.bound);
        }
    }

    @Override
    public List<RCRTCInputStream> getLiveStreams() {
        synchronized (RTCServer.class) {
            return new ArrayList<>(serverRoom.liveStreams);
        }
    }

    @Override
    public RCRTCCDNInputStream getCDNStream() {
        return serverRoom.cdn;
    }

    @Override
    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        serverRoom.mainListener = listener;
    }

    @Override
    public void muteAllRemoteAudio(boolean mute) {
        allAudioMuted = mute;
    }

    public boolean isAllRemoteAudioMuted() {
        return allAudioMuted;
    }

    @Override
    public void setRemoteAudioDataListener(IRCRTCAudioDataListener listener) {
        audioListener = listener;
    }

    /** Hands one tick of the mixed remote audio to the listener; returns what is played: the bytes it returns, or the mix. */
    public byte[] playMixed(byte[] pcm, long tick) {
        IRCRTCAudioDataListener l = audioListener;
        byte[] out = l != null && pcm != null ? l.onAudioFrame(FrameSource.audioFrame(pcm, tick)) : null;
        return out != null ? out : pcm;
    }
}
