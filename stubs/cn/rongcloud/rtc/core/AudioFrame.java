// Stand-in for WebRTC's AudioFrame: one block of PCM audio as a track's sink receives it.
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;

public class AudioFrame {
    private final ByteBuffer data;
    private final int sampleRate;
    private final int channels;
    private final int bitsPerSample;
    private final long timestamp;

    public AudioFrame(ByteBuffer data, int sampleRate, int channels, int bitsPerSample, long timestamp) {
        this.data = data;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.timestamp = timestamp;
    }

    public ByteBuffer getData() {
        return data;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
