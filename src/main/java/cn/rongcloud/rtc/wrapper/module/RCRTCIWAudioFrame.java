/*
 * Mutable holder for one block of audio: a byte array plus its length, channel count, sample rate,
 * bytes per sample and sample count. Nothing checks that these values agree with each other or
 * with the array.
 */
package cn.rongcloud.rtc.wrapper.module;

/**
 * 音频帧
 */
public class RCRTCIWAudioFrame {
    private byte[] bytes;
    private int length;
    private int channels;
    private int sampleRate;
    private int bytesPerSample;
    private int samples;

    /**
     * Keeps the given array by reference, so later writes to it show through getBytes.
     */
    public RCRTCIWAudioFrame(byte[] bytes, int length, int channels, int sampleRate,
                             int bytesPerSample, int samples) {
        this.bytes = bytes;
        this.length = length;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.samples = samples;
    }

    /**
     * Leaves every numeric field at zero and bytes null until the setters are called.
     */
    public RCRTCIWAudioFrame() {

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

    public int getLength() {
        return length;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamples() {
        return samples;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setBytesPerSample(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSamples(int samples) {
        this.samples = samples;
    }
}
