/*
 * Subclasses AudioTrack so that PCM passing through it is also handed to listeners registered
 * under string ids. The listeners sit in a static map shared by every instance. write_with_pcm
 * notifies each listener and then plays the data only while the static playerAble flag is true,
 * and decoderPcmCallback only notifies. The plain write override plays without notifying anyone.
 */
package cn.rongcloud.rtc.media.player.custom;

import android.media.AudioTrack;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于统一管理 AudioTrack 的写入。
 */
public class AudioTrackProxy extends AudioTrack {

    /**
     * Shared by all instances; the concurrent map lets the write paths iterate it without taking
     * lockOb while add and remove change it.
     */
    private static Map<String, IPcmListener> mPcmListeners;
    private static boolean playerAble;
    private static Object lockOb = new Object();

    static {
        mPcmListeners = new ConcurrentHashMap<>();
        playerAble = true;
    }

    public static void addListener(String id, IPcmListener listener) {
        synchronized (lockOb) {
            Log.d("AudioTrackProxy", "addListener lock");
            // Adding to an existing id replaces the old listener, so each id holds at most one
            // listener.
            if (mPcmListeners.get(id) == null) {
                mPcmListeners.put(id, listener);
            } else {
                mPcmListeners.remove(id);
                mPcmListeners.put(id, listener);
            }
            Log.d("AudioTrackProxy", "addListener unlock");
        }
    }

    public static void removeListener(String id) {
        synchronized (lockOb) {
            Log.d("AudioTrackProxy", "removeListener lock");
            if (mPcmListeners.get(id) != null) {
                mPcmListeners.remove(id);
            }
            Log.d("AudioTrackProxy", "removeListener unlock");
        }
    }

    public static void setPlayerAble(boolean able) {
        playerAble = able;
    }

    public AudioTrackProxy(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    public void decoderPcmCallback(byte[] data, int length) {
        // Each key is looked up again, and the null check covers a listener removed between
        // iterating and the get.
        for (String key : mPcmListeners.keySet()) {
            IPcmListener pcmListener = mPcmListeners.get(key);
            if (pcmListener != null) {
                pcmListener.onDecoderPcm(data, length, getSampleRate(), getChannelCount(), this.getAudioFormat());
            }
        }
    }

    @Override
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        return super.write(audioData, offsetInBytes, sizeInBytes);
    }

    public int write_with_pcm(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        for (String key : mPcmListeners.keySet()) {
            IPcmListener pcmListener = mPcmListeners.get(key);
            if (pcmListener != null) {
                pcmListener.onWrite(audioData, offsetInBytes, sizeInBytes, getSampleRate(), getChannelCount(), this.getAudioFormat());
            }
        }
        // When playback is disabled, listeners still receive the data, but nothing reaches the
        // device and 0 bytes are reported as written.
        if (playerAble) {
            return super.write(audioData, offsetInBytes, sizeInBytes);
        } else {
            return 0;
        }
    }

    public interface IPcmListener {
        void onDecoderPcm(byte[] pcm, int length, int sampleRate, int channels, int format);

        void onWrite(byte[] pcm, int offsetInBytes, int sizeInBytes, int sampleRate, int channels, int format);
    }
}
