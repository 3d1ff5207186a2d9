// Stand-in for WebRTC's AudioSink: receives the frames of an audio track.
package cn.rongcloud.rtc.core;

public interface AudioSink {
    void onFrame(AudioFrame frame);
}
