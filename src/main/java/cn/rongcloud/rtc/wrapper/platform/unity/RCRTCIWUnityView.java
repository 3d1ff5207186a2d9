/*
 * Collects incoming video frames for Unity to pull: each frame is converted to packed I420 byte
 * arrays and put in a queue that holds at most four. onFrame is the producer and getCurrentFrame
 * the consumer, so the queue is the only state they share, and being a blocking queue it lets them
 * run on different threads. The other view methods do nothing, since no rendering happens here.
 */
package cn.rongcloud.rtc.wrapper.platform.unity;

import cn.rongcloud.rtc.api.RCRTCVideoStream;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.YuvHelper;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用于unity平台拿帧
 */
class RCRTCIWUnityView implements RCRTCBaseView {

    /**
     * With capacity four and offer dropping new frames, a consumer that falls behind gets the
     * oldest four frames still queued, not the newest.
     */
    private final LinkedBlockingQueue<RCRTCIWUnityFrame> buffer = new LinkedBlockingQueue<>(4);

    public RCRTCIWUnityView() {

    }

    /**
     * 当前帧
     *
     * @return RCRTCIWUnityFrame
     */
    public RCRTCIWUnityFrame getCurrentFrame() {
        // Returns null when no frame is waiting, and removes the frame it returns.
        return buffer.poll();
    }

    /**
     * 获取缓存队列的大小
     *
     * @return int
     */
    public int getFrameBufferCount() {
        return this.buffer.size();
    }

    @Override
    public void init(EglBase.Context context, RCRTCVideoStream stream) {

    }

    @Override
    public void onFrame(VideoFrame frame) {
        // 队列已满时丢弃新帧
        this.buffer.offer(toUnityFrame(frame));
    }

    @Override
    public void release() {
        // Drops queued frames; frames delivered after this are still queued, since nothing marks
        // the view as released.
        this.buffer.clear();
    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void setRendererEventsListener(RCRTCRendererEventsListener listener) {

    }

    @Override
    public void setScalingType(RendererCommon.ScalingType scalingType) {

    }

    /**
     * Turns any frame into three packed byte arrays. U and V are half size in each direction:
     * 640x480 gives 320x240 chroma; an odd width like 641 rounds up to 321.
     */
    private RCRTCIWUnityFrame toUnityFrame(VideoFrame frame) {
        // The rotation is passed through unchanged; the pixels themselves are not rotated.
        int rotation = frame.getRotation();
        final int[] yuvStrides = new int[3];
        final int[] yuvWidths = new int[3];
        final int[] yuvHeights = new int[3];
        // toI420 yields a buffer that has to be released; that happens only after its planes have
        // been copied out.
        final VideoFrame.I420Buffer buffer = frame.getBuffer().toI420();
        final int width = buffer.getWidth();
        final int height = buffer.getHeight();
        final ByteBuffer[] yuvPlanes = new ByteBuffer[3];
        yuvPlanes[0] = buffer.getDataY();
        yuvPlanes[1] = buffer.getDataU();
        yuvPlanes[2] = buffer.getDataV();
        yuvStrides[0] = buffer.getStrideY();
        yuvStrides[1] = buffer.getStrideU();
        yuvStrides[2] = buffer.getStrideV();
        yuvWidths[0] = width;
        yuvWidths[1] = (width + 1) >> 1;
        yuvWidths[2] = (width + 1) >> 1;
        yuvHeights[0] = height;
        yuvHeights[1] = (height + 1) >> 1;
        yuvHeights[2] = (height + 1) >> 1;

        // 步长与宽度不一致的平面需要拷贝为紧凑排列
        final ByteBuffer[] planes = new ByteBuffer[3];
        // A plane whose stride already equals its width is used as it is, with no copy; a padded
        // one is copied into a buffer of its own packed size.
        for (int i = 0; i < 3; ++i) {
            planes[i] = (yuvStrides[i] == yuvWidths[i]) ? yuvPlanes[i]
                    : ByteBuffer.allocateDirect(yuvWidths[i] * yuvHeights[i]);
            if (yuvStrides[i] != yuvWidths[i]) {
                YuvHelper.copyPlane(
                        yuvPlanes[i], yuvStrides[i], planes[i], yuvWidths[i], yuvWidths[i],
                        yuvHeights[i]);
            }
        }

        // Each array is sized by the plane's limit; for a packed copy that is width times height,
        // for example 320 * 240 = 76800 bytes for 640x480 chroma.
        final byte[] simplyY = new byte[planes[0].limit()];
        final byte[] simplyU = new byte[planes[1].limit()];
        final byte[] simplyV = new byte[planes[2].limit()];

        // The array offset and length passed here are the plane's position and limit, so the copy
        // fills the array exactly when the position is zero.
        planes[0].get(simplyY, planes[0].position(), planes[0].limit());
        planes[1].get(simplyU, planes[1].position(), planes[1].limit());
        planes[2].get(simplyV, planes[2].position(), planes[2].limit());
        RCRTCIWUnityFrame unityFrame = new RCRTCIWUnityFrame(rotation, width,
                height, simplyY, simplyU, simplyV);
        buffer.release();
        return unityFrame;
    }
}
