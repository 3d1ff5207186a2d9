// Stand-in for the RTC SDK's audio file playback, shared by the mixer, the effects and file streams:
// it reads the file through javax.sound.sampled (WAV, AIFF, AU) for its real length, follows the play
// position on the main thread's clock, reporting progress and the end of the last loop, and gives the
// engine's tick the file's samples at that position.
package cn.rongcloud.rtc.center;

import android.os.SystemClock;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class AudioFilePlayer {

    public interface Listener {
        /** Position through the current loop, 0 to 1. */
        void onProgress(float position);

        void onEnd();
    }

    private static final int BYTES_PER_MS = FrameSource.SAMPLE_RATE / 1000 * 2;

    private final byte[] pcm;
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
    public AudioFilePlayer(byte[] pcm, int plays, long progressMs, Listener listener) {
        this.pcm = pcm;
        this.lengthMs = pcm.length / BYTES_PER_MS;
        this.plays = plays;
        this.progressMs = progressMs;
        this.listener = listener;
    }

    /**
     * The audio of a file or "file:" URI as the tick carries it, 48 kHz mono 16-bit, for its real
     * length in whole milliseconds; null when it cannot be read.
     */
    public static byte[] read(String path) {
        try {
            File file = path.startsWith("file:") ? new File(URI.create(path)) : new File(path);
            try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
                AudioFormat format = in.getFormat();
                long frames = in.getFrameLength();
                if (frames < 0 || format.getFrameRate() <= 0) {
                    return null;
                }
                long lengthMs = (long) (frames * 1000 / format.getFrameRate());
                byte[] pcm = AudioSystem.getAudioInputStream(new AudioFormat(FrameSource.SAMPLE_RATE, 16, 1, true, false), in)
                        .readAllBytes();
                return Arrays.copyOf(pcm, (int) (lengthMs * BYTES_PER_MS));
            }
        } catch (Exception e) {
            return null;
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

    /** The tick's 10 ms of the file from the play position, at the volume in percent; null while it does not play. */
    public synchronized byte[] block(int volume) {
        if (!running) {
            return null;
        }
        byte[] out = new byte[FrameSource.TICK_MS * BYTES_PER_MS];
        long from = elapsed() * BYTES_PER_MS;
        long end = plays > 0 ? plays * (long) pcm.length : Long.MAX_VALUE;
        for (int i = 0; i < out.length && pcm.length > 0 && from + i < end; i++) {
            out[i] = pcm[(int) ((from + i) % pcm.length)];
        }
        return FrameSource.scale(out, volume);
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
