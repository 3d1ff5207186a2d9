// Stand-in for the RTC SDK's RCRTCAudioFrame: one block of PCM audio handed to audio listeners.
package cn.rongcloud.rtc.base;

public class RCRTCAudioFrame {
    private byte[] bytes;
    private int channels;
    private int sampleRate;
    private int bytesPerSample;
    private long timestamp;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    public void setBytesPerSample(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    /** Samples per channel in the block. */
    public int getSamples() {
        return bytes == null || channels * bytesPerSample == 0 ? 0 : bytes.length / (channels * bytesPerSample);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
