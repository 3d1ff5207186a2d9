// Stand-in for the RTC SDK's RCRTCVideoView: an Android view showing a video stream. There is no GL
// here, so it counts the frames it would draw and keeps the last frame's size.
package cn.rongcloud.rtc.api.stream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;

/**
 * Unlike the SDK's view, which draws each frame, this stub draws nothing. It counts the frames it
 * gets and keeps the last frame's rotated size. Mirror, scaling type and the events listener are
 * only stored.
 */
public class RCRTCVideoView extends View implements RCRTCBaseView {
    private volatile RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private volatile boolean mirror;
    private volatile RCRTCRendererEventsListener listener;
    private volatile long framesRendered;
    private volatile int frameWidth;
    private volatile int frameHeight;

    public RCRTCVideoView(Context context) {
        super(context);
    }

    public RCRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(EglBase.Context context, RCRTCVideoStream stream) {
        framesRendered = 0;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        framesRendered++;
        postInvalidate();
    }

    public long getFramesRendered() {
        return framesRendered;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    @Override
    public void release() {
        framesRendered = 0;
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {
        this.listener = listener;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }
}
