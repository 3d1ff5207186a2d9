// Stand-in for the RTC SDK's RCRTCVideoOutputStream: a local video with its send settings and
// preview view; while it produces, each frame, a moving pattern, goes through the frame listener to the view.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.core.JavaI420Buffer;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import java.nio.ByteBuffer;

public abstract class RCRTCVideoOutputStream extends RCRTCOutputStream {
    private volatile RCRTCVideoStreamConfig config = RCRTCVideoStreamConfig.Builder.create().build();
    private volatile RCRTCBaseView view;

    protected RCRTCVideoOutputStream(String tag, RCRTCType type) {
        super(tag, RCRTCMediaType.VIDEO, type);
    }

    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        this.config = config;
    }

    public RCRTCVideoStreamConfig getVideoConfig() {
        return config;
    }

    public void setVideoView(RCRTCBaseView view) {
        this.view = view;
        if (view != null) {
            view.init(null, null);
        }
    }

    public RCRTCBaseView getVideoView() {
        return view;
    }

    /** Whether frames are being made: the camera is on, or the file is being sent. */
    public abstract boolean isProducing();

    /** Shows a frame in the preview view when one is due at the configured frame rate. */
    public void preview(long tick) {
        RCRTCBaseView v = view;
        RCRTCVideoStreamConfig c = config;
        IRCRTCVideoOutputFrameListener l = frameListener;
        if (v == null && l == null || !isProducing() || tick % Math.max(1, 1000 / FrameSource.TICK_MS / c.getVideoFps().getFps()) != 0) {
            return;
        }
        int width = c.getVideoResolution().getWidth();
        int height = c.getVideoResolution().getHeight();
        RCRTCVideoFrame frame = new RCRTCVideoFrame(width, height, getFrameRotation(), tick * FrameSource.TICK_MS,
                FrameSource.nv21(width, height, tick));
        RCRTCVideoFrame processed = l != null ? l.processVideoFrame(frame) : null;
        if (processed != null) {
            frame = processed;
        }
        if (v != null) {
            v.onFrame(new VideoFrame(buffer(frame), frame.getRotation(), frame.getTimestamp() * 1_000_000L));
        }
    }

    /** The frame as the view takes it: NV21 bytes as I420 planes; a texture, which has no pixels here, by its size. */
    private static VideoFrame.Buffer buffer(RCRTCVideoFrame frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (frame.getCaptureType() == RCRTCVideoFrame.CaptureType.TEXTURE) {
            return new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.valueOf(frame.getTextureType().name()),
                    frame.getTextureId(), null, null, null, null);
        }
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        byte[] nv21 = frame.getData();
        buffer.getDataY().put(nv21, 0, width * height);
        ByteBuffer u = buffer.getDataU();
        ByteBuffer v = buffer.getDataV();
        for (int i = width * height; u.hasRemaining(); i += 2) {
            v.put(nv21[i]);
            u.put(nv21[i + 1]);
        }
        return buffer;
    }

    private volatile IRCRTCVideoOutputFrameListener frameListener;

    /** Each frame made passes through the listener before it is encoded; the frame it returns is the one previewed. */
    public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {
        frameListener = listener;
    }

    /** The clockwise rotation the frames made carry. */
    protected int getFrameRotation() {
        return 0;
    }
}
