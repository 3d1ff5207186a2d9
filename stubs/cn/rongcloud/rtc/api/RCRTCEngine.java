// Stand-in for the RTC SDK's RCRTCEngine: the engine the wrapper drives. It holds the local user's
// rooms and devices; requests are answered on the main thread from the state that RTCServer holds.
// While initialised it ticks every 10 ms: subscribed streams receive media, previews get frames,
// the audio device sends and plays out, and statistics are reported each status interval.
package cn.rongcloud.rtc.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.probe.IRCRTCProbeTestListener;
import cn.rongcloud.rtc.api.probe.RCRTCProbeStatusResult;
import cn.rongcloud.rtc.api.probe.RCRTCQualityLevel;
import cn.rongcloud.rtc.api.probe.RCRTCStreamDirection;
import cn.rongcloud.rtc.api.report.RCRTCBaseStatusBean;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCAudioInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.center.AudioEffectManager;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.center.RCRoomImpl;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.center.ServerRoom;
import cn.rongcloud.rtc.center.stream.RCTinyVideoOutStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imitates the SDK's engine without a media server: joins, leaves and probes only change or read
 * RTCServer's shared room state and answer on the main thread, and all audio and video come from
 * one repeating tick. That tick mixes what subscribed streams receive, advances previews, runs the
 * local audio device and, at the status interval, builds a report from generated media.
 */
public class RCRTCEngine {
    private static final RCRTCEngine instance = new RCRTCEngine();
    private static final int PROBE_SECONDS = 10;

    private Context context;
    private RCRTCConfig config;
    private RCRoomImpl room;
    private final Map<String, RCRTCOtherRoom> otherRooms = new LinkedHashMap<>();
    private RCRTCMicOutputStream audio;
    private RCRTCCameraOutputStream camera;
    private AudioEffectManager effects;
    private IRCRTCEngineEventListener eventListener;
    private IRCRTCStatusReportListener statusListener;
    private IRCRTCProbeTestListener probeListener;
    private int probeSeconds;
    private long tick;
    private final Runnable ticker = this::tick;
    private final Runnable prober = this::probe;

    public static RCRTCEngine getInstance() {
        return instance;
    }

    /** Creates the devices and starts the tick; a second init starts afresh. */
    public synchronized void init(Context context, RCRTCConfig config) {
        unInit();
        this.context = context;
        this.config = config != null ? config : RCRTCConfig.Builder.create().build();
        audio = new RCRTCMicOutputStream(this.config.isMicrophoneEnabled());
        camera = new RCRTCCameraOutputStream();
        effects = new AudioEffectManager();
        tick = 0;
        RTCServer.postDelayed(ticker, FrameSource.TICK_MS);
    }

    /** Leaves every room, stops the devices and the tick, and forgets the listeners. */
    public synchronized void unInit() {
        dropRoom();
        stopNetworkProbe();
        if (effects != null) {
            effects.stopAllEffects();
        }
        RCRTCAudioMixer.getInstance().stop();
        RTCServer.cancel(ticker);
        config = null;
        audio = null;
        camera = null;
        effects = null;
        eventListener = null;
        statusListener = null;
        playoutListener = null;
        stopEchoTest();
    }

    public synchronized RCRTCConfig getConfig() {
        return config;
    }

    public synchronized RCRTCRoom getRoom() {
        return room;
    }

    public synchronized RCRTCCameraOutputStream getDefaultVideoStream() {
        return camera;
    }

    public synchronized RCRTCMicOutputStream getDefaultAudioStream() {
        return audio;
    }

    /** Null until init. */
    public synchronized IAudioEffectManager getAudioEffectManager() {
        return effects;
    }

    public synchronized void registerEventListener(IRCRTCEngineEventListener listener) {
        eventListener = listener;
    }

    public synchronized IRCRTCEngineEventListener getEventListener() {
        return eventListener;
    }

    public synchronized void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        statusListener = listener;
    }

    /**
     * Joins as the connected user. With KICK a session of the same user already in the room is
     * dropped; with REFUSE the join fails.
     */
    public synchronized void joinRoom(String roomId, RCRTCRoomConfig roomConfig, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        RTCErrorCode error = config == null ? RTCErrorCode.ENGINE_NOT_INITIALIZED
                : RTCServer.getUserId() == null ? RTCErrorCode.NOT_CONNECTED
                : TextUtils.isEmpty(roomId) ? RTCErrorCode.PARAMETER_ERROR
                : room != null || otherRooms.containsKey(roomId) ? RTCErrorCode.ALREADY_IN_ROOM : null;
        RCRTCRoomConfig cfg = roomConfig != null ? roomConfig : RCRTCRoomConfig.Builder.create().build();
        if (error == null) {
            synchronized (RTCServer.class) {
                // Joining makes no request to any server: the session is only recorded in
                // RTCServer's shared room, so nothing is checked beyond the already-in-room and
                // join-type rules above.
                ServerRoom serverRoom = RTCServer.room(roomId);
                if (serverRoom.users.containsKey(RTCServer.getUserId())) {
                    if (cfg.getJoinType() == RCRTCJoinType.REFUSE) {
                        error = RTCErrorCode.JOIN_REFUSED;
                    } else {
                        serverRoom.users.remove(RTCServer.getUserId());
                    }
                }
                if (error == null) {
                    room = new RCRoomImpl(serverRoom, cfg);
                    serverRoom.main = room;
                }
            }
        }
        RTCServer.answer(callback, error, room);
    }

    public synchronized void leaveRoom(IRCRTCResultCallback callback) {
        RTCErrorCode error = room == null ? RTCErrorCode.NOT_IN_ROOM : null;
        dropRoom();
        RTCServer.answer(callback, error);
    }

    public synchronized void joinOtherRoom(String roomId, IRCRTCResultDataCallback<RCRTCOtherRoom> callback) {
        RTCErrorCode error = room == null ? RTCErrorCode.NOT_IN_ROOM
                : TextUtils.isEmpty(roomId) ? RTCErrorCode.PARAMETER_ERROR
                : roomId.equals(room.getRoomId()) || otherRooms.containsKey(roomId) ? RTCErrorCode.ALREADY_IN_ROOM : null;
        RCRTCOtherRoom other = null;
        if (error == null) {
            other = new RCRTCOtherRoom(RTCServer.room(roomId));
            RTCServer.room(roomId).other = other;
            otherRooms.put(roomId, other);
        }
        RTCServer.answer(callback, error, other);
    }

    /** Disbanding also unbinds the room from every room bound to it. */
    public synchronized void leaveOtherRoom(String roomId, boolean disband, IRCRTCResultCallback callback) {
        RTCErrorCode error = otherRooms.containsKey(roomId) ? null : RTCErrorCode.NOT_IN_ROOM;
        if (error == null) {
            leave(RTCServer.room(roomId));
            otherRooms.remove(roomId);
            if (disband) {
                for (ServerRoom r : RTCServer.rooms()) {
                    r.bound.remove(roomId);
                }
            }
        }
        RTCServer.answer(callback, error);
    }

    /** Leaves the main room and the other rooms at once, as leaving or being kicked does. */
    public synchronized void dropRoom() {
        if (room == null) {
            return;
        }
        room.getLocalUser().leave();
        leave(RTCServer.room(room.getRoomId()));
        for (String id : otherRooms.keySet()) {
            leave(RTCServer.room(id));
        }
        otherRooms.clear();
        room = null;
    }

    /** Probes the link each second for ten seconds; not while in a room or probing already. */
    public synchronized void startNetworkProbe(IRCRTCProbeTestListener listener) {
        if (room != null || probeListener != null) {
            RTCServer.post(() -> listener.onRTCProbeInterrupted(RTCErrorCode.PROBE_NOT_ALLOWED));
            return;
        }
        probeListener = listener;
        probeSeconds = 0;
        RTCServer.postDelayed(prober, 1000);
    }

    public synchronized void stopNetworkProbe() {
        probeListener = null;
        RTCServer.cancel(prober);
    }

    private void leave(ServerRoom serverRoom) {
        synchronized (RTCServer.class) {
            for (RCRTCInputStream stream : serverRoom.allStreams()) {
                stream.setSubscribed(false);
            }
            serverRoom.main = null;
            serverRoom.other = null;
            serverRoom.mainListener = null;
            serverRoom.otherListener = null;
        }
    }

    private void probe() {
        IRCRTCProbeTestListener listener;
        boolean done;
        synchronized (this) {
            listener = probeListener;
            if (listener == null) {
                return;
            }
            done = ++probeSeconds >= PROBE_SECONDS;
            if (done) {
                probeListener = null;
            } else {
                RTCServer.postDelayed(prober, 1000);
            }
        }
        List<RCRTCProbeStatusResult> results = new ArrayList<>();
        for (RCRTCStreamDirection direction : RCRTCStreamDirection.values()) {
            RCRTCProbeStatusResult result = new RCRTCProbeStatusResult();
            result.status = new RCRTCBaseStatusBean();
            // Unlike the SDK's probe, nothing is measured: every direction gets the same
            // round-trip time and loss figures that RTCServer holds.
            result.status.rtt = RTCServer.getRtt();
            result.status.packetLostRate = RTCServer.getLossPercent();
            result.qualityLevel = RCRTCQualityLevel.of(result.status.rtt, result.status.packetLostRate);
            result.direction = direction;
            results.add(result);
        }
        listener.onRTCProbeStatus(results);
        if (done) {
            listener.onRTCProbeCompete();
        }
    }

    private void tick() {
        long t;
        RCRoomImpl main;
        IRCRTCStatusReportListener stats;
        RCRTCMicOutputStream mic;
        AudioEffectManager fx;
        List<RCRTCVideoOutputStream> previews = new ArrayList<>();
        synchronized (this) {
            if (config == null) {
                return;
            }
            t = ++tick;
            main = room;
            mic = audio;
            fx = effects;
            stats = config.getStatusReportInterval() > 0
                    && t % Math.max(1, config.getStatusReportInterval() / FrameSource.TICK_MS) == 0 ? statusListener : null;
            previews.add(camera);
            if (main != null) {
                for (RCRTCOutputStream s : main.getLocalUser().getStreams()) {
                    if (s instanceof RCRTCVideoOutputStream && s != camera) {
                        previews.add((RCRTCVideoOutputStream) s);
                    }
                }
            }
            RTCServer.postDelayed(ticker, FrameSource.TICK_MS);
        }
        byte[] heard = null;
        for (ServerRoom serverRoom : RTCServer.rooms()) {
            if (!serverRoom.joined()) {
                continue;
            }
            byte[] mixed = null;
            for (RCRTCInputStream stream : serverRoom.allStreams()) {
                boolean mutedAll = stream instanceof RCRTCAudioInputStream && main != null && serverRoom.main == main
                        && main.isAllRemoteAudioMuted();
                byte[] pcm = stream.isReceiving() && !mutedAll ? stream.receive(t) : null;
                if (pcm != null) {
                    mixed = FrameSource.mix(mixed, pcm);
                }
            }
            heard = FrameSource.mix(heard, serverRoom.main != null ? serverRoom.main.playMixed(mixed, t) : mixed);
        }
        for (RCRTCVideoOutputStream preview : previews) {
            preview.preview(t);
        }
        byte[] sent = audioDevice(mic, fx, previews, heard, t);
        if (stats != null) {
            report(stats, main, t, sent);
        }
    }

    /** The microphone's level is that of what the audio device sent this tick. */
    private void report(IRCRTCStatusReportListener listener, RCRoomImpl main, long t, byte[] sent) {
        StatusReport report = new StatusReport();
        report.networkType = networkType();
        // This is always the loopback address, not the device's address on its network as the SDK
        // reports.
        report.ipAddress = InetAddress.getLoopbackAddress().getHostAddress();
        report.rtt = RTCServer.getRtt();
        RCRTCConfig cfg = getConfig();
        if (main != null && cfg != null) {
            for (RCRTCOutputStream s : main.getLocalUser().getStreams()) {
                if (s instanceof RCRTCVideoOutputStream) {
                    RCRTCVideoOutputStream v = (RCRTCVideoOutputStream) s;
                    RCRTCParamsType.RCRTCVideoResolution size = v.getVideoConfig().getVideoResolution();
                    int fps = v.isProducing() ? v.getVideoConfig().getVideoFps().getFps() : 0;
                    // The codec name is fixed as H264 whatever is configured, since nothing is
                    // encoded here.
                    put(report.statusVideoSends, bean(s, s.getStreamId(), "H264", size, fps));
                    if (v == camera && camera.isTinyStreamEnabled()) {
                        put(report.statusVideoSends, bean(s, s.getStreamId() + "_" + RCTinyVideoOutStream.TINY, "H264",
                                RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_320, fps));
                    }
                } else {
                    StatusBean bean = bean(s, s.getStreamId(), cfg.getAudioCodecType().name().toLowerCase(), null, 0);
                    bean.audioLevel = FrameSource.level(sent);
                    put(report.statusAudioSends, bean);
                }
            }
        }
        List<RCRTCLiveAudioState> members = new ArrayList<>();
        for (ServerRoom serverRoom : RTCServer.rooms()) {
            if (!serverRoom.joined()) {
                continue;
            }
            for (RCRTCInputStream s : serverRoom.allStreams()) {
                if (s instanceof RCRTCVideoInputStream && s.isSubscribed()) {
                    RCRTCVideoInputStream v = (RCRTCVideoInputStream) s;
                    put(report.statusVideoRcvs, bean(s, s.getStreamId(), "H264", v.getResolution(), v.isReceiving() ? v.getFps().getFps() : 0));
                } else if (s instanceof RCRTCAudioInputStream && s.isSubscribed()) {
                    StatusBean bean = bean(s, s.getStreamId(), "opus", null, 0);
                    bean.audioLevel = s.isReceiving() ? ((RCRTCAudioInputStream) s).getAudioLevel() : 0;
                    put(report.statusAudioRcvs, bean);
                    if (s.getType() == RCRTCStream.RCRTCType.LIVE) {
                        members.addAll(liveMembers(serverRoom, t));
                    }
                }
            }
        }
        for (StatusBean bean : report.statusAudioSends.values()) report.bitRateSend += bean.bitRate;
        for (StatusBean bean : report.statusVideoSends.values()) report.bitRateSend += bean.bitRate;
        for (StatusBean bean : report.statusAudioRcvs.values()) report.bitRateRcv += bean.bitRate;
        for (StatusBean bean : report.statusVideoRcvs.values()) report.bitRateRcv += bean.bitRate;
        listener.onConnectionStats(report);
        if (!members.isEmpty()) {
            listener.reportLiveAudioStates(members);
        }
    }

    /** Rates are of the raw media, as there is no codec here: 16-bit PCM, 12-bit I420. */
    private static StatusBean bean(RCRTCStream s, String id, String codec, RCRTCParamsType.RCRTCVideoResolution size, int fps) {
        StatusBean bean = new StatusBean();
        bean.id = id;
        bean.uid = s.getUserId();
        bean.codecName = codec;
        bean.streamType = s.getType();
        bean.rtt = RTCServer.getRtt();
        bean.packetLostRate = RTCServer.getLossPercent();
        if (size != null) {
            bean.frameWidth = size.getWidth();
            bean.frameHeight = size.getHeight();
            bean.frameRate = fps;
            // For example, 640×480 at 15 fps gives 640 × 480 × 12 × 15 / 1000 = 55296. The real
            // SDK reports the encoded rate, which is far lower.
            bean.bitRate = (long) size.getWidth() * size.getHeight() * 12 * fps / 1000;
        } else {
            bean.bitRate = FrameSource.SAMPLE_RATE * 16 / 1000;
        }
        return bean;
    }

    private static void put(Map<String, StatusBean> map, StatusBean bean) {
        map.put(bean.id, bean);
    }

    /** The level of each member's microphone in a live mix. */
    private static List<RCRTCLiveAudioState> liveMembers(ServerRoom serverRoom, long t) {
        List<RCRTCLiveAudioState> states = new ArrayList<>();
        for (RCRTCRemoteUser user : new ArrayList<>(serverRoom.users.values())) {
            RCRTCInputStream mic = user.getStream(RTCServer.DEFAULT_TAG, RCRTCMediaType.AUDIO);
            if (mic != null) {
                boolean on = mic.getResourceState() != RCRTCResourceState.DISABLED;
                states.add(new RCRTCLiveAudioState.Builder().setUserId(user.getUserId()).setStreamId(mic.getStreamId())
                        .setAudioLevel(on ? FrameSource.level(FrameSource.tone(t, 440)) : 0).build());
            }
        }
        return states;
    }

    private String networkType() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wlan" : "wwan";
    }

    // ---- the media server's address, the speaker, file streams, and the local audio device ----

    private volatile String mediaServerUrl;
    private volatile cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener playoutListener;
    private final java.util.ArrayDeque<byte[]> echo = new java.util.ArrayDeque<>();
    /** How many blocks the echo test holds back; -1 while no echo test runs. */
    private int echoDelayTicks = -1;

    /** The media server to use in place of the one the connection names. */
    public void setMediaServerUrl(String url) {
        mediaServerUrl = url;
    }

    /** Opens the link to the media server ahead of joining: it needs the engine, a connected user and a usable address. */
    public synchronized RTCErrorCode preconnectToMediaServer() {
        String url = mediaServerUrl;
        if (config == null) {
            return RTCErrorCode.ENGINE_NOT_INITIALIZED;
        }
        if (RTCServer.getUserId() == null) {
            return RTCErrorCode.NOT_CONNECTED;
        }
        try {
            // Nothing is opened in this stub. SUCCESS only means that no address is set, or that
            // the address parses with a host.
            return url == null || new java.net.URI(url).getHost() != null ? RTCErrorCode.SUCCESS : RTCErrorCode.PARAMETER_ERROR;
        } catch (java.net.URISyntaxException e) {
            return RTCErrorCode.PARAMETER_ERROR;
        }
    }

    /** Turns the speakerphone on or off; the audio router hears of it. */
    public void enableSpeaker(boolean enable) {
        Context c = context;
        if (c == null) {
            return;
        }
        ((android.media.AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enable);
        cn.rongcloud.rtc.audioroute.RCAudioRouteManager.getInstance().update();
    }

    /**
     * A custom video stream sent from a file; null until init. Its audio replaces the microphone's in
     * what is sent with replace, and is played here with playback.
     */
    public synchronized RCRTCFileVideoOutputStream createFileVideoOutputStream(
            String path, String tag, boolean replace, boolean playback) {
        return config == null ? null : new RCRTCFileVideoOutputStream(path, tag, replace, playback);
    }

    /**
     * Receives each 10 ms block the device plays out here: the subscribed remote audio, the mixing
     * file, the effects, file streams that play back and the echo test's playback, mixed, or silence.
     */
    public synchronized void setAudioPlayoutListener(cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener listener) {
        playoutListener = listener;
    }

    /** Plays what the microphone captures back after the delay, in seconds; not while in a room. */
    public synchronized RTCErrorCode startEchoTest(int delaySeconds) {
        if (config == null) {
            return RTCErrorCode.ENGINE_NOT_INITIALIZED;
        }
        if (room != null) {
            return RTCErrorCode.ALREADY_IN_ROOM;
        }
        if (delaySeconds < 0) {
            return RTCErrorCode.PARAMETER_ERROR;
        }
        echo.clear();
        echoDelayTicks = delaySeconds * 1000 / FrameSource.TICK_MS;
        return RTCErrorCode.SUCCESS;
    }

    public synchronized void stopEchoTest() {
        echoDelayTicks = -1;
        echo.clear();
    }

    /**
     * The local audio device's part of a tick. What is sent: the capture, or the audio of a file stream
     * that replaces it, with the mixing file as its mode says and the playing effects; silence while the
     * microphone's stream is muted. What is played out: the remote audio heard, the mixing file and
     * file streams that play back, the effects and the echo test's playback. Returns what is sent.
     */
    private byte[] audioDevice(RCRTCMicOutputStream mic, AudioEffectManager fx, List<RCRTCVideoOutputStream> streams,
                               byte[] heard, long t) {
        cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener l = playoutListener;
        byte[] captured = mic.capture(t);
        byte[] sent = captured;
        for (RCRTCVideoOutputStream s : streams) {
            if (s instanceof RCRTCFileVideoOutputStream) {
                sent = ((RCRTCFileVideoOutputStream) s).send(sent);
                heard = FrameSource.mix(heard, ((RCRTCFileVideoOutputStream) s).play());
            }
        }
        byte[] effect = fx.play();
        sent = FrameSource.mix(RCRTCAudioMixer.getInstance().send(sent), effect);
        heard = FrameSource.mix(FrameSource.mix(heard, RCRTCAudioMixer.getInstance().play()), effect);
        byte[] played = null;
        synchronized (this) {
            if (echoDelayTicks >= 0) {
                echo.add(captured);
                played = echo.size() > echoDelayTicks ? echo.poll() : null;
            }
        }
        heard = FrameSource.mix(heard, played);
        if (l != null) {
            l.onAudioFrame(FrameSource.audioFrame(heard != null ? heard : new byte[captured.length], t));
        }
        return mic.isMute() ? new byte[sent.length] : sent;
    }
}
