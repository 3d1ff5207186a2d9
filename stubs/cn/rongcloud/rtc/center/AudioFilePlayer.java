// Stand-in for the RTC SDK's audio file playback, shared by the mixer, the effects and file streams:
// it opens the file through javax.sound.sampled (WAV, AIFF, AU), takes its real length, and follows
// the play position on the main thread's clock, reporting progress and the end of the last loop.
package cn.rongcloud.rtc.center;

import android.os.SystemClock;
import java.io.File;
import java.net.URI;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class AudioFilePlayer {

    public interface Listener {
        /** Position through the current loop, 0 to 1. */
        void onProgress(float position);

        void onEnd();
    }

    private final long lengthMs;
    private final int plays;
    private final long progressMs;
    private final Listener listener;
    private long offsetMs;
    private long startedAt;
    private boolean running;
    private final Runnable tick = this::tick;

    /**
     * @param plays      how many times the file plays; 0 or less plays it until stopped
     * @param progressMs how often progress is reported; 0 reports none
     */
    public AudioFilePlayer(long lengthMs, int plays, long progressMs, Listener listener) {
        this.lengthMs = lengthMs;
        this.plays = plays;
        this.progressMs = progressMs;
        this.listener = listener;
    }

    /** The length of an audio file or "file:" URI in milliseconds, or -1 when it cannot be read. */
    public static long lengthMs(String path) {
        try {
            File file = path.startsWith("file:") ? new File(URI.create(path)) : new File(path);
            try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
                AudioFormat format = in.getFormat();
                long frames = in.getFrameLength();
                if (frames < 0 || format.getFrameRate() <= 0) {
                    return -1;
                }
                return (long) (frames * 1000 / format.getFrameRate());
            }
        } catch (Exception e) {
            return -1;
        }
    }

    public long getLengthMs() {
        return lengthMs;
    }

    public synchronized boolean isPlaying() {
        return running;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
    }

    public synchronized void pause() {
        if (running) {
            offsetMs = elapsed();
            running = false;
            RTCServer.cancel(tick);
        }
    }

    public synchronized void stop() {
        running = false;
        offsetMs = 0;
        RTCServer.cancel(tick);
    }

    /** Moves to a fraction of the current loop. */
    public synchronized void seek(float fraction) {
        long loop = lengthMs == 0 ? 0 : elapsed() / lengthMs;
        offsetMs = loop * lengthMs + (long) (Math.max(0f, Math.min(1f, fraction)) * lengthMs);
        if (running) {
            startedAt = SystemClock.uptimeMillis();
            RTCServer.cancel(tick);
            schedule();
        }
    }

    /** The fraction of the current loop played. */
    public synchronized float position() {
        return lengthMs == 0 ? 0 : (float) (elapsed() % lengthMs) / lengthMs;
    }

    private long elapsed() {
        return offsetMs + (running ? SystemClock.uptimeMillis() - startedAt : 0);
    }

    private void schedule() {
        long left = plays > 0 ? plays * lengthMs - elapsed() : Long.MAX_VALUE;
        long delay = progressMs > 0 ? Math.min(progressMs, left) : left;
        if (delay != Long.MAX_VALUE) {
            RTCServer.postDelayed(tick, Math.max(0, delay));
        }
    }

    private void tick() {
        boolean ended;
        float position;
        synchronized (this) {
            if (!running) {
                return;
            }
            ended = plays > 0 && elapsed() >= plays * lengthMs;
            if (ended) {
                running = false;
                offsetMs = 0;
            } else {
                schedule();
            }
            position = position();
        }
        if (ended) {
            listener.onEnd();
        } else if (progressMs > 0) {
            listener.onProgress(position);
        }
    }
}
