/*
 * Holds one stream's values as mutable fields behind the read-only RCRTCMediaInfo interface. The
 * setters exist only on this class, so callers that hold the interface can read the values but not
 * change them. Every number starts at 0 and the stream type starts at null. A setter left uncalled
 * therefore leaves its value at 0, which is how an audio stream ends up with zero video values.
 */
package cn.rongcloud.rtc.media.player.impl;

import cn.rongcloud.rtc.media.player.api.RCRTCMediaInfo;
import cn.rongcloud.rtc.media.player.api.RCRTCMediaPlayerStreamType;

/**
 * Filled by RCMediaPlayerImpl.getStreamInfo from the player's stream meta.
 */
public class RCRTCMediaInfoImpl implements RCRTCMediaInfo {
    /**
     * Null until setStreamType is called; it is not derived from the other values.
     */
    private RCRTCMediaPlayerStreamType streamType;
    private int videoFrameRate;
    /**
     * Held as a long, like audioBitRate, while the frame rate, sizes, channels and sample rate are
     * ints.
     */
    private long videoBitRate;
    private int videoWidth;
    private int videoHeight;
    private long audioBitRate;
    private int audioChannels;
    private int audioSampleRate;

    @Override
    public RCRTCMediaPlayerStreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(RCRTCMediaPlayerStreamType streamType) {
        this.streamType = streamType;
    }

    @Override
    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    @Override
    public long getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(long videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public long getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(long audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    @Override
    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    @Override
    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }
}
