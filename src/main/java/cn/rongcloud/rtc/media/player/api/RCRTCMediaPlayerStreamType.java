/*
 * Tells whether a stream of the opened media is video or audio; RCRTCMediaInfo.getStreamType
 * reports it.
 */
package cn.rongcloud.rtc.media.player.api;

public enum RCRTCMediaPlayerStreamType {
    VIDEO,
    AUDIO
}
