// Stand-in for the RTC SDK's RCRTCAudioMixer: mixes an audio file into what the microphone sends.
// It opens the file it is given (through javax.sound.sampled), reports play, pause and stop on the
// main thread, progress every 200 ms, and the end after the file's real length times the loops; the
// engine's tick takes the file's samples for what is sent and what is played here.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.RCRTCAudioMixingStateChangeListener;
import cn.rongcloud.rtc.center.AudioFilePlayer;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.center.RTCServer;

public class RCRTCAudioMixer {

    public enum Mode {
        NONE,
        MIX,
        REPLACE
    }

    public enum MixingState {
        PLAY,
        PAUSED,
        STOPPED
    }

    public enum MixingStateReason {
        STARTED_BY_USER,
        PAUSED_BY_USER,
        RESUMED_BY_USER,
        STOPPED_BY_USER,
        ALL_LOOPS_COMPLETED
    }

    private static final RCRTCAudioMixer instance = new RCRTCAudioMixer();
    private static final int PROGRESS_MS = 200;

    private volatile RCRTCAudioMixingStateChangeListener listener;
    private AudioFilePlayer player;
    private MixingState state = MixingState.STOPPED;
    private Mode mode = Mode.MIX;
    private boolean playback;
    private int playbackVolume = 100;
    private int mixingVolume = 100;

    public static RCRTCAudioMixer getInstance() {
        return instance;
    }

    /**
     * Starts a file in place of any mixing before it; false when it cannot be opened.
     *
     * @param loopCount how many times it plays; less than 0 plays until stopped
     */
    public synchronized boolean startMix(String path, Mode mode, boolean playback, int loopCount) {
        byte[] pcm = path == null ? null : AudioFilePlayer.read(path);
        if (pcm == null) {
            return false;
        }
        if (player != null) {
            player.stop();
        }
        this.mode = mode;
        this.playback = playback;
        player = new AudioFilePlayer(pcm, loopCount < 0 ? 0 : Math.max(1, loopCount), PROGRESS_MS,
                new AudioFilePlayer.Listener() {
                    @Override
                    public void onProgress(float position) {
                        RCRTCAudioMixingStateChangeListener l = listener;
                        if (l != null) {
                            l.onReportPlayingProgress(position);
                        }
                    }

                    @Override
                    public void onEnd() {
                        report(MixingState.STOPPED, MixingStateReason.ALL_LOOPS_COMPLETED);
                    }
                });
        player.start();
        report(MixingState.PLAY, MixingStateReason.STARTED_BY_USER);
        return true;
    }

    public synchronized void pause() {
        if (state == MixingState.PLAY) {
            player.pause();
            report(MixingState.PAUSED, MixingStateReason.PAUSED_BY_USER);
        }
    }

    public synchronized void resume() {
        if (state == MixingState.PAUSED) {
            player.start();
            report(MixingState.PLAY, MixingStateReason.RESUMED_BY_USER);
        }
    }

    public synchronized void stop() {
        if (state != MixingState.STOPPED) {
            player.stop();
            report(MixingState.STOPPED, MixingStateReason.STOPPED_BY_USER);
        }
    }

    /** Moves to a fraction, 0 to 1, of the file. */
    public synchronized void seekTo(float position) {
        if (player != null) {
            player.seek(position);
        }
    }

    /** The fraction of the file played, 0 to 1. */
    public synchronized float getCurrentPosition() {
        return player == null ? 0 : player.position();
    }

    public synchronized int getDurationMillis() {
        return player == null ? 0 : (int) player.getLengthMs();
    }

    public synchronized void setPlaybackVolume(int volume) {
        playbackVolume = clamp(volume);
    }

    public synchronized int getPlaybackVolume() {
        return playbackVolume;
    }

    public synchronized void setMixingVolume(int volume) {
        mixingVolume = clamp(volume);
    }

    public synchronized int getMixingVolume() {
        return mixingVolume;
    }

    /** Sets the playback and the mixing volume together. */
    public synchronized void setVolume(int volume) {
        playbackVolume = clamp(volume);
        mixingVolume = playbackVolume;
    }

    public void setAudioMixingStateChangeListener(RCRTCAudioMixingStateChangeListener listener) {
        this.listener = listener;
    }

    private static int clamp(int volume) {
        return Math.max(0, Math.min(100, volume));
    }

    /** The state changes now; the listener hears of it on the main thread, as the mixer's thread would tell it. */
    private synchronized void report(MixingState newState, MixingStateReason reason) {
        state = newState;
        RTCServer.post(() -> {
            RCRTCAudioMixingStateChangeListener l = listener;
            if (l != null) {
                l.onStateChanged(newState, reason);
            }
        });
    }

    /** How the file goes into what is sent: mixed with the microphone, in its place, or not at all. */
    public synchronized Mode getMode() {
        return mode;
    }

    /** Whether the file is also played here. */
    public synchronized boolean isPlayback() {
        return playback;
    }

    /** What is sent this tick: the capture with the file at the mixing volume mixed in, replaced by it, or as it is. */
    public synchronized byte[] send(byte[] captured) {
        byte[] file = player == null || mode == Mode.NONE ? null : player.block(mixingVolume);
        return file == null ? captured : mode == Mode.MIX ? FrameSource.mix(captured, file) : file;
    }

    /** The file's block this tick at the playback volume while it is played here, or null. */
    public synchronized byte[] play() {
        return player == null || !playback ? null : player.block(playbackVolume);
    }
}
