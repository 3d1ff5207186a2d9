package cn.rongcloud.rtc.media.player.api;

/**
 * One stream of the opened media. Video streams fill the video values, audio streams the audio
 * values; the others stay 0.
 */
public interface RCRTCMediaInfo {

    RCRTCMediaPlayerStreamType getStreamType();

    int getVideoFrameRate();

    long getVideoBitRate();

    int getVideoWidth();

    int getVideoHeight();

    long getAudioBitRate();

    int getAudioChannels();

    int getAudioSampleRate();
}
