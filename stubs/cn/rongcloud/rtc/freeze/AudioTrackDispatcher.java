// Stand-in for the RTC SDK's AudioTrackDispatcher: tracks the bound audio tracks and counts the
// frames they pass on, where the SDK would watch them for freezes.
package cn.rongcloud.rtc.freeze;

import cn.rongcloud.rtc.core.AudioFrame;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AudioTrackDispatcher {
    private static final Set<String> tracks = ConcurrentHashMap.newKeySet();
    private static final AtomicLong frames = new AtomicLong();

    public static void bindAudioTrack(String trackId) {
        tracks.add(trackId);
    }

    public static void unbindAudioTrack(String trackId) {
        tracks.remove(trackId);
    }

    public static void dispatchOnFrame(AudioFrame frame) {
        frames.incrementAndGet();
    }

    public static boolean isBound(String trackId) {
        return tracks.contains(trackId);
    }

    public static long getDispatchedFrames() {
        return frames.get();
    }
}
