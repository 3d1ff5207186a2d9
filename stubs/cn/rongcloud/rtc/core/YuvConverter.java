// Stand-in for WebRTC's YuvConverter: there is no GL here to read a texture, so a texture frame converts to a blank I420 frame of its size.
package cn.rongcloud.rtc.core;

public class YuvConverter {
    public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer buffer) {
        return JavaI420Buffer.allocate(buffer.getWidth(), buffer.getHeight());
    }
}
