/*
 * Carries one block of audio bytes with its channel count, sample rate and bytes per sample, all
 * set once in the constructor and only read back; the array is kept as passed, so the caller
 * shares it.
 */
package cn.rongcloud.rtc.media.player.api;

/** 音频帧数据。 */
public class RCRTCMediaPlayerAudioFrame {
    private final byte[] bytes;
    private final int channels;
    private final int sampleRate;
    private int bytesPerSample;

    public RCRTCMediaPlayerAudioFrame(byte[] bytes, int channels, int sampleRate, int bytesPerSample) {
        this.bytes = bytes;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

}
