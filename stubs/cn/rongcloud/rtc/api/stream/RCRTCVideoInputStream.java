// Stand-in for the RTC SDK's RCRTCVideoInputStream: a remote video stream, large or small; its
// frames, a moving pattern at its size and frame rate, go to its view and its frame listener.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoInputFrameListener;
import cn.rongcloud.rtc.api.callback.RCRTCVideoStreamEventListener;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.center.FrameSource;
import cn.rongcloud.rtc.center.RTCServer;
import cn.rongcloud.rtc.core.VideoFrame;

/**
 * Unlike the SDK, which decodes frames sent by the publisher, this stub makes a pattern frame
 * locally on each due tick. The frame size is fixed: RESOLUTION_180_320 for the tiny stream, the
 * room's mix size for a live stream and RESOLUTION_480_640 otherwise. receive never returns audio.
 */
public class RCRTCVideoInputStream extends RCRTCInputStream implements RCRTCVideoStream {
    private volatile RCRTCBaseView view;
    private volatile IRCRTCVideoInputFrameListener frameListener;
    private volatile RCRTCVideoStreamEventListener eventListener;
    private volatile RCRTCStreamType streamType = RCRTCStreamType.NORMAL;

    public RCRTCVideoInputStream(String userId, String tag, RCRTCType type, String roomId) {
        super(userId, tag, RCRTCMediaType.VIDEO, type, roomId);
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        this.view = view;
        if (view != null) {
            view.init(null, this);
        }
    }

    @Override
    public RCRTCBaseView getVideoView() {
        return view;
    }

    @Override
    public void setStreamEventListener(RCRTCVideoStreamEventListener listener) {
        eventListener = listener;
    }

    @Override
    public RCRTCVideoStreamEventListener getStreamEventListener() {
        return eventListener;
    }

    /** Which of the publisher's videos a subscription receives. */
    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    public RCRTCStreamType getStreamType() {
        return streamType;
    }

    public void setVideoFrameListener(IRCRTCVideoInputFrameListener listener) {
        frameListener = listener;
    }

    /** The live mix is composed at the size and frame rate its room's mix config sets. */
    public RCRTCParamsType.RCRTCVideoResolution getResolution() {
        return streamType == RCRTCStreamType.TINY
                ? RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_320
                : getType() == RCRTCType.LIVE ? RTCServer.room(getRoomId()).mixResolution
                : RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
    }

    public RCRTCParamsType.RCRTCVideoFps getFps() {
        return getType() == RCRTCType.LIVE ? RTCServer.room(getRoomId()).mixFps : RCRTCParamsType.RCRTCVideoFps.Fps_15;
    }

    @Override
    public byte[] receive(long tick) {
        if (tick % Math.max(1, 1000 / FrameSource.TICK_MS / getFps().getFps()) != 0) {
            return null;
        }
        int width = getResolution().getWidth();
        int height = getResolution().getHeight();
        RCRTCBaseView v = view;
        if (v != null) {
            v.onFrame(new VideoFrame(FrameSource.i420(width, height, tick), 0, tick * FrameSource.TICK_MS * 1_000_000L));
        }
        IRCRTCVideoInputFrameListener l = frameListener;
        if (l != null) {
            l.onFrame(FrameSource.remoteI420(width, height, tick));
        }
        return null;
    }
}
