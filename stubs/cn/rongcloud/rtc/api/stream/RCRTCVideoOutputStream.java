// Stand-in for the RTC SDK's RCRTCVideoOutputStream: a local video with its send settings and
// preview view; while it produces, each frame, a moving pattern, goes to the view and the frame listener.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.core.VideoFrame;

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
        if (l != null) {
            l.processVideoFrame(new RCRTCVideoFrame(width, height, getFrameRotation(), tick * FrameSource.TICK_MS,
                    FrameSource.nv21(width, height, tick)));
        }
        if (v != null) {
            v.onFrame(new VideoFrame(FrameSource.i420(width, height, tick), getFrameRotation(),
                    tick * FrameSource.TICK_MS * 1_000_000L));
        }
    }

    private volatile IRCRTCVideoOutputFrameListener frameListener;

    /** Each frame made passes through the listener before it is encoded; the preview shows it as made. */
    public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {
        frameListener = listener;
    }

    /** The clockwise rotation the frames made carry. */
    protected int getFrameRotation() {
        return 0;
    }
}
