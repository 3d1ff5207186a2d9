/*
 * Renders video frames onto a SurfaceTexture supplied from outside, handing the drawing to an
 * RCRTCIWFlutterRenderer and reporting frame size changes to a Flutter specific listener.
 * createSurface and destroySurface must run on the main thread, while onFrame runs on the thread
 * that delivers frames; layoutLock guards the texture and the last frame size that both sides
 * touch. Frames are drawn only while a texture is attached, and a change in rotated size resizes
 * the texture's buffer before the frame goes on to the renderer.
 */
package cn.rongcloud.rtc.wrapper.platform.flutter;

import android.graphics.SurfaceTexture;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRender;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.VideoFrame;

import java.util.concurrent.CountDownLatch;

/**
 * 将视频帧渲染到 SurfaceTexture 上的视图
 */
public class RCRTCIWFlutterView implements RCRTCBaseView {

    private final Object layoutLock = new Object();
    private final RCRTCRender renderer;
    private SurfaceTexture texture;
    /**
     * Not guarded by layoutLock; init and release use it to turn repeated calls into no-ops.
     */
    private boolean isInitialized;
    private RCRTCIWFlutterRenderEventsListener listener;

    private int frameWidth;
    private int frameHeight;

    public RCRTCIWFlutterView(String name) {
        renderer = new RCRTCIWFlutterRenderer(name);
    }

    /**
     * 视频size改变回调
     *
     * @param frameWidth  width
     * @param frameHeight height
     */
    private void onFrameResolutionChanged(int frameWidth, int frameHeight) {
        synchronized (layoutLock) {
            // Example: a 640x480 frame rotated 90 degrees reports 480x640, so the buffer is set to
            // 480x640 and the listener is told once; later frames of that size do nothing. With no
            // texture the size is not stored, so the check repeats on the next frame.
            if (this.frameWidth != frameWidth || this.frameHeight != frameHeight) {
                if (this.texture != null) {
                    // 通知资源更新画面大小
                    this.frameWidth = frameWidth;
                    this.frameHeight = frameHeight;
                    this.texture.setDefaultBufferSize(frameWidth, frameHeight);
                    if (listener != null) {
                        listener.onFrameSizeChanged(this.frameWidth, this.frameHeight);
                    }
                }
            }
        }
    }

    /**
     * 创建surface
     *
     * @param surfaceTexture SurfaceTexture
     */
    public void createSurface(SurfaceTexture surfaceTexture) {
        ThreadUtils.checkIsOnMainThread();
        synchronized (layoutLock) {
            texture = surfaceTexture;
        }
        renderer.createEglSurface(surfaceTexture);
    }

    /**
     * 释放surface
     */
    public void destroySurface() {
        // Blocks the main thread until the renderer's completion callback counts the latch down;
        // interrupts do not end the wait. texture is cleared first, so onFrame drops later frames.
        ThreadUtils.checkIsOnMainThread();
        synchronized (layoutLock) {
            texture = null;
        }
        final CountDownLatch completionLatch = new CountDownLatch(1);
        renderer.releaseEglSurface(new Runnable() {
            @Override
            public void run() {
                completionLatch.countDown();
            }
        });
        ThreadUtils.awaitUninterruptibly(completionLatch);
    }

    @Override
    public void init(EglBase.Context context, RCRTCVideoStream stream) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        synchronized (layoutLock) {
            // Zeroing the size makes the first drawn frame of nonzero size always count as a
            // change.
            this.frameWidth = 0;
            this.frameHeight = 0;
        }
        renderer.init(context, stream);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        synchronized (layoutLock) {
            // Frames that arrive before createSurface or after destroySurface are dropped.
            if (this.texture == null) {
                return;
            }
        }
        onFrameResolutionChanged(frame.getRotatedWidth(), frame.getRotatedHeight());
        renderer.onFrame(frame);
    }

    @Override
    public void release() {
        if (isInitialized) {
            isInitialized = false;
            // Clearing the flag before releasing lets a later init start the renderer again.
            renderer.release();
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        renderer.setMirror(mirror);
    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {
        // Every listener reaches the renderer, but only the Flutter subtype is kept for size
        // callbacks; a listener of another type leaves any earlier one in place.
        renderer.setRendererEventsListener(listener);
        if (listener instanceof RCRTCIWFlutterRenderEventsListener) {
            this.listener = (RCRTCIWFlutterRenderEventsListener) listener;
        }
    }

    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        renderer.setScalingType(scalingType);
    }
}
