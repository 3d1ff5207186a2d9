// Stand-in for the RTC SDK's RCRTCRender: a renderer onto a SurfaceTexture. There is no GL here, so
// it holds the surface and counts the frames it would draw while one is attached.
package cn.rongcloud.rtc.api.stream.view;

import android.graphics.SurfaceTexture;
import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;

public class RCRTCRender implements RCRTCBaseView {
    private final String name;
    private volatile SurfaceTexture surface;
    private volatile RCRTCVideoStream stream;
    private volatile boolean mirror;
    private volatile RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private volatile RCRTCRendererEventsListener listener;
    private volatile long framesRendered;

    public RCRTCRender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void createEglSurface(SurfaceTexture surfaceTexture) {
        surface = surfaceTexture;
    }

    /** Detaches the surface, then runs completion. */
    public void releaseEglSurface(Runnable completion) {
        surface = null;
        completion.run();
    }

    @Override
    public void init(EglBase.Context context, RCRTCVideoStream stream) {
        this.stream = stream;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (surface != null) {
            framesRendered++;
        }
    }

    public long getFramesRendered() {
        return framesRendered;
    }

    @Override
    public void release() {
        stream = null;
        surface = null;
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }
}
