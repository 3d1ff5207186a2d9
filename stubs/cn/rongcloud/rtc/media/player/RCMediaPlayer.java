// Stand-in for the RTC SDK's native media player (a decoder and renderer): a local WAV file is read through javax.sound.sampled and played at its pace into the PCM callback and an AudioTrackProxy; a network or live source plays a plain generated video into its surface.
package cn.rongcloud.rtc.media.player;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.Surface;

import cn.rongcloud.rtc.media.player.custom.AudioTrackProxy;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The audio as played, at the player's volume, 16-bit, in the format the audio filter sink options
 * ask for (else the file's), goes to the PCM callback and out through an AudioTrackProxy of that
 * format. Callbacks come on the player's own thread. The generated video has a fixed size and no
 * pixels: while it plays, a frame is rendered into the surface at the stream's frame rate.
 */
public class RCMediaPlayer implements IMediaPlayer {
    /** The player's error for a source it cannot open or read. */
    private static final int MEDIA_ERROR_OPEN = -10000;
    private static final int VIDEO_WIDTH = 320;
    private static final int VIDEO_HEIGHT = 240;
    private static final String LIVE_HOOK = "ijklivehook:";
    private static final int TICK_MS = 20;

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RCMediaPlayer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Long> options = new HashMap<>();
    private String source;
    /** Counts the sources given, so that a prepare outrun by reset or stop is dropped. */
    private int generation;
    private boolean preparing, prepared, playing, rendered, looping, released;
    private MediaInfo mediaInfo = new MediaInfo();
    private byte[] pcm;
    private AudioFormat pcmFormat;
    private long audioBitRate;
    private int offset;
    private long videoMs;
    private int fps;
    private float leftVolume = 1f, rightVolume = 1f;
    private Surface surface;
    private ScheduledFuture<?> ticker;
    private AudioTrackProxy track;

    private volatile OnPcmCallbackListener pcmListener;
    private volatile OnPreparedListener preparedListener;
    private volatile OnErrorListener errorListener;
    private volatile OnCompletionListener completionListener;
    private volatile OnSeekCompleteListener seekCompleteListener;
    private volatile OnInfoListener infoListener;
    private volatile OnVideoSizeChangedListener sizeListener;

    /**
     * These four static calls do nothing in this stub; the real player loads its native libraries,
     * profiles them and sets its native log level through them.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options are only kept by category and name. The real player hands each one to its native
     * core, but here only the few names this class reads have any effect. A value set after
     * prepare counts only where it is read later, such as pcm-callback-mode on each tick or
     * mediacodec in getVideoDecoder.
     */
    public synchronized void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    private synchronized long option(int category, String name, long unset) {
        Long value = options.get(category + ":" + name);
        return value == null ? unset : value;
    }

    public synchronized void setDataSource(String path) throws IOException {
        checkNotReleased();
        if (path == null || path.isEmpty()) {
            throw new IOException("no source");
        }
        clear();
        source = path;
    }

    public synchronized void prepareAsync() {
        checkNotReleased();
        if (source == null) {
            throw new IllegalStateException("no source");
        }
        preparing = true;
        final int gen = generation;
        thread.execute(() -> prepare(gen));
    }

    private void prepare(int gen) {
        String path;
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            path = source.startsWith(LIVE_HOOK) ? source.substring(LIVE_HOOK.length()) : source;
        }
        RCMediaMeta meta = new RCMediaMeta();
        RCMediaMeta.IjkStreamMeta stream = new RCMediaMeta.IjkStreamMeta();
        byte[] data = null;
        AudioFormat format = null;
        long bitRate = 0;
        if (path.contains("://") && !path.startsWith("file://")) {
            stream.mType = "video";
            stream.mWidth = VIDEO_WIDTH;
            stream.mHeight = VIDEO_HEIGHT;
            stream.mFpsNum = (int) option(1, "max-fps", 15);
            stream.mFpsDen = 1;
            meta.mVideoStream = stream;
        } else {
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path.replaceFirst("^file://", "")))) {
                AudioFormat src = in.getFormat();
                int channels = option(4, "enable-audio-filter-sink-channels", 0) == 1
                        ? (int) option(4, "audio-filter-sink-channels", src.getChannels()) : src.getChannels();
                float rate = option(4, "enable-audio-filter-sink-freq", 0) == 1
                        ? option(4, "audio-filter-sink-freq", (long) src.getSampleRate()) : src.getSampleRate();
                format = new AudioFormat(rate, 16, channels, true, false);
                data = AudioSystem.getAudioInputStream(format, in).readAllBytes();
                stream.mType = "audio";
                stream.mSampleRate = (int) src.getSampleRate();
                stream.mChannelLayout = src.getChannels() == 1 ? 4 : (1L << src.getChannels()) - 1;
                bitRate = (long) src.getSampleRate() * src.getChannels() * src.getSampleSizeInBits();
                meta.mAudioStream = stream;
            } catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
                synchronized (this) {
                    if (gen != generation) {
                        return;
                    }
                    preparing = false;
                }
                OnErrorListener l = errorListener;
                if (l != null) {
                    l.onError(this, MEDIA_ERROR_OPEN, 0);
                }
                return;
            }
        }
        meta.mStreams.add(stream);
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            pcm = data;
            pcmFormat = format;
            audioBitRate = bitRate;
            fps = stream.mFpsNum;
            offset = data == null ? 0 : frameAligned(data.length * (option(4, "seek-at-percentage", 0) / 1e6));
            mediaInfo = new MediaInfo();
            mediaInfo.mMeta = meta;
            if (format != null) {
                int channelConfig = format.getChannels() == 1
                        ? android.media.AudioFormat.CHANNEL_OUT_MONO : android.media.AudioFormat.CHANNEL_OUT_STEREO;
                int rate = (int) format.getSampleRate();
                track = new AudioTrackProxy(AudioManager.STREAM_MUSIC, rate, channelConfig, android.media.AudioFormat.ENCODING_PCM_16BIT,
                        AudioTrack.getMinBufferSize(rate, channelConfig, android.media.AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
            }
            preparing = false;
            prepared = true;
        }
        OnVideoSizeChangedListener size = sizeListener;
        if (stream.mWidth > 0 && size != null) {
            size.onVideoSizeChanged(this, stream.mWidth, stream.mHeight, 1, 1);
        }
        OnPreparedListener l = preparedListener;
        if (l != null) {
            l.onPrepared(this);
        }
        if (option(4, "start-on-prepared", 1) == 1) {
            start();
        }
    }

    /** A start while the source is still being prepared is dropped; one after completion plays it again. */
    @Override
    public void start() {
        boolean first;
        boolean video;
        synchronized (this) {
            checkStarted();
            if (!prepared || playing) {
                return;
            }
            if (pcm != null && offset >= pcm.length) {
                offset = 0;
            }
            playing = true;
            if (track != null) {
                track.play();
            }
            ticker = thread.scheduleAtFixedRate(this::tick, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
            first = !rendered;
            rendered = true;
            video = pcm == null;
        }
        OnInfoListener l = infoListener;
        if (first && l != null) {
            l.onInfo(this, video ? 3 : 10002, 0);
        }
    }

    private void tick() {
        byte[] chunk;
        int pts;
        int layout;
        AudioFormat format;
        AudioTrackProxy out;
        boolean completed = false;
        synchronized (this) {
            if (!playing) {
                return;
            }
            if (pcm == null) {
                videoMs += TICK_MS;
                // A frame is rendered each time the position passes the time of the next one.
                if (surface != null && videoMs * fps / 1000 > (videoMs - TICK_MS) * fps / 1000) {
                    Canvas canvas = surface.lockCanvas(new Rect(0, 0, VIDEO_WIDTH, VIDEO_HEIGHT));
                    surface.unlockCanvasAndPost(canvas);
                }
                return;
            }
            pts = (int) getCurrentPosition();
            layout = (int) mediaInfo.mMeta.mAudioStream.mChannelLayout;
            format = pcmFormat;
            out = track;
            int n = Math.min(frameAligned(pcmFormat.getFrameRate() * pcmFormat.getFrameSize() * TICK_MS / 1000), pcm.length - offset);
            chunk = new byte[n];
            for (int i = 0; i + 1 < n; i += 2) {
                float volume = (i / 2) % pcmFormat.getChannels() == 1 ? rightVolume : leftVolume;
                int sample = (short) ((pcm[offset + i] & 0xff) | (pcm[offset + i + 1] << 8));
                sample = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * volume));
                chunk[i] = (byte) sample;
                chunk[i + 1] = (byte) (sample >> 8);
            }
            offset += n;
            if (offset >= pcm.length) {
                if (looping) {
                    offset = 0;
                } else {
                    halt();
                    completed = true;
                }
            }
        }
        if (chunk.length > 0) {
            out.decoderPcmCallback(chunk, chunk.length);
            out.write_with_pcm(chunk, 0, chunk.length);
        }
        OnPcmCallbackListener l = pcmListener;
        if (l != null && chunk.length > 0 && option(4, "pcm-callback-mode", 0) == 1) {
            l.onPcmCallback(this, chunk, chunk.length, (int) format.getSampleRate(), format.getChannels(), 16, layout, pts);
        }
        OnCompletionListener c = completionListener;
        if (completed && c != null) {
            c.onCompletion(this);
        }
    }

    public synchronized void pause() {
        checkStarted();
        halt();
    }

    /** The source must be prepared again before it plays. */
    public synchronized void stop() {
        halt();
        if (track != null) {
            track.release();
            track = null;
        }
        generation++;
        preparing = false;
        prepared = false;
    }

    public synchronized void reset() {
        clear();
        source = null;
        options.clear();
    }

    public synchronized void release() {
        reset();
        released = true;
        thread.shutdownNow();
        pcmListener = null;
        preparedListener = null;
        errorListener = null;
        completionListener = null;
        seekCompleteListener = null;
        infoListener = null;
        sizeListener = null;
    }

    public synchronized void seekTo(long msec) {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        if (pcm != null) {
            offset = frameAligned(Math.max(0, Math.min(msec, getDuration())) * pcmFormat.getFrameRate() * pcmFormat.getFrameSize() / 1000);
        }
        thread.execute(() -> {
            OnSeekCompleteListener l = seekCompleteListener;
            if (l != null) {
                l.onSeekComplete(this);
            }
        });
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        return pcm == null ? videoMs : (long) (offset * 1000L / pcmFormat.getFrameSize() / pcmFormat.getFrameRate());
    }

    /** 0 for a live source or before prepare. */
    @Override
    public synchronized long getDuration() {
        return pcm == null ? 0 : (long) (pcm.length * 1000L / pcmFormat.getFrameSize() / pcmFormat.getFrameRate());
    }

    @Override
    public synchronized MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public synchronized void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** 1 for the software decoder, 2 for MediaCodec (option "mediacodec"), 0 with no video. */
    public synchronized int getVideoDecoder() {
        return !prepared || pcm != null ? 0 : option(4, "mediacodec", 0) == 1 ? 2 : 1;
    }

    public synchronized float getVideoDecodeFramesPerSecond() {
        return playing && pcm == null ? fps : 0;
    }

    public synchronized float getVideoOutputFramesPerSecond() {
        return playing && pcm == null && surface != null ? fps : 0;
    }

    /** Nothing is downloaded. */
    public long getTcpSpeed() {
        return 0;
    }

    /** Of raw I420 video. */
    public synchronized long getVideoBitRate() {
        return prepared && pcm == null ? (long) VIDEO_WIDTH * VIDEO_HEIGHT * 12 * fps : 0;
    }

    /** Of the file's PCM. */
    public synchronized long getAudioBitRate() {
        return prepared ? audioBitRate : 0;
    }

    public void setOnPcmCallbackListener(OnPcmCallbackListener listener) {
        pcmListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    /** The generated video carries no SEI. */
    public void setOnTimedSeiListener(OnTimedSeiListener listener) {
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("released");
        }
    }

    /** Start and pause need a source that is prepared or being prepared. */
    private void checkStarted() {
        checkNotReleased();
        if (!prepared && !preparing) {
            throw new IllegalStateException("not prepared");
        }
    }

    private void halt() {
        playing = false;
        if (track != null) {
            track.pause();
        }
        if (ticker != null) {
            ticker.cancel(false);
            ticker = null;
        }
    }

    private void clear() {
        stop();
        rendered = false;
        pcm = null;
        pcmFormat = null;
        videoMs = 0;
        mediaInfo = new MediaInfo();
    }

    private int frameAligned(double bytes) {
        int frame = pcmFormat == null ? 1 : pcmFormat.getFrameSize();
        return (int) bytes / frame * frame;
    }
}
