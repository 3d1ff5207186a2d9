// Stand-in for WebRTC's VideoSink: receives video frames.
package cn.rongcloud.rtc.core;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
