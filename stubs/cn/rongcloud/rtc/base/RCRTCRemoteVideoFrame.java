// Stand-in for the RTC SDK's RCRTCRemoteVideoFrame: a decoded remote frame and its buffer.
package cn.rongcloud.rtc.base;

import cn.rongcloud.rtc.core.VideoFrame;
import java.nio.ByteBuffer;

public class RCRTCRemoteVideoFrame {

    public enum RCRTCVideoFrameType {
        NV12,
        I420,
        TEXTURE_OES,
        TEXTURE_2D
    }

    private final RCRTCVideoFrameType frameType;
    private final Object buffer;
    private final int rotation;
    private final long timestampNs;

    public RCRTCRemoteVideoFrame(RCRTCVideoFrameType frameType, Object buffer, int rotation, long timestampNs) {
        this.frameType = frameType;
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public RCRTCVideoFrameType getFrameType() {
        return frameType;
    }

    /** An RTCBufferNV12, RTCBufferI420 or RTCOESTextureBuffer, as getFrameType says. */
    public Object getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /** NV12 bytes in a heap buffer read from position 0. */
    public static class RTCBufferNV12 {
        private final ByteBuffer data;
        private final int width;
        private final int height;

        public RTCBufferNV12(ByteBuffer data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public ByteBuffer getData() {
            return data;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Three planes as the decoder leaves them: written up to their limit, with the position at the
     * end, so a reader flips them first.
     */
    public static class RTCBufferI420 {
        private final int width;
        private final int height;
        private final ByteBuffer dataY;
        private final ByteBuffer dataU;
        private final ByteBuffer dataV;
        private final int strideY;
        private final int strideU;
        private final int strideV;

        public RTCBufferI420(int width, int height, ByteBuffer dataY, int strideY, ByteBuffer dataU, int strideU,
                             ByteBuffer dataV, int strideV) {
            this.width = width;
            this.height = height;
            this.dataY = dataY;
            this.dataU = dataU;
            this.dataV = dataV;
            this.strideY = strideY;
            this.strideU = strideU;
            this.strideV = strideV;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public ByteBuffer getDataY() {
            return dataY;
        }

        public ByteBuffer getDataU() {
            return dataU;
        }

        public ByteBuffer getDataV() {
            return dataV;
        }

        public int getStrideY() {
            return strideY;
        }

        public int getStrideU() {
            return strideU;
        }

        public int getStrideV() {
            return strideV;
        }
    }

    public static class RTCOESTextureBuffer {
        private final VideoFrame.TextureBuffer.Type type;
        private final int width;
        private final int height;
        private final int textureId;
        private final float[] originalMatrix;

        public RTCOESTextureBuffer(VideoFrame.TextureBuffer.Type type, int width, int height, int textureId,
                                   float[] originalMatrix) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.textureId = textureId;
            this.originalMatrix = originalMatrix;
        }

        public VideoFrame.TextureBuffer.Type getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getTextureId() {
            return textureId;
        }

        public float[] getOriginalMatrix() {
            return originalMatrix;
        }
    }
}
