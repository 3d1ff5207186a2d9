package cn.rongcloud.rtc.media.player.api;

/**
 * 多媒体文件视频帧数据（纹理方式）。
 */
public class RCRTCMediaPlayerVideoFrame {

    /**
     * 纹理 ID。
     */
    private int textureId;

    /**
     * Stored and returned as the caller's array, so changes on either side are seen by the other.
     */
    private final float[] transformMatrix;

    private final int width;
    private final int height;
    /**
     * Rotation of the frame in degrees.
     */
    private final int rotation;

    /**
     * Timestamp of the frame.
     */
    private final long timestamp;

    /**
     * create an RCRTCMediaPlayerVideoFrame.
     *
     * @param textureId the frame textures.
     * @param width Width of the frame.
     * @param height Height of the frame.
     * @param rotation Rotation of the frame in degrees.
     * @param timestamp Timestamp of the frame.
     * @param transformMatrix the matrix transform textures.
     */
    public RCRTCMediaPlayerVideoFrame(
            int textureId,
            int width,
            int height,
            int rotation,
            long timestamp,
            float[] transformMatrix
    ) {
        // Values are kept unchecked; zero or negative sizes and any rotation pass through
        // unchanged.
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.transformMatrix = transformMatrix;
    }

    /** 纹理高度 */
    public int getHeight() {
        return height;
    }

    /** 纹理旋转角度 */
    public int getRotation() {
        return rotation;
    }

    /** 纹理 ID. */
    public int getTextureId() {
        return textureId;
    }

    /** 纹理时间戳*/
    public long getTimestamp() {
        return timestamp;
    }

    /** 纹理变换矩阵*/
    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    /** 纹理宽度 */
    public int getWidth() {
        return width;
    }

    /**
     * Leaves out the transform matrix; only the scalar fields are printed.
     */
    @Override
    public String toString() {
        return "RCRTCMediaPlayerVideoFrame{" +
                "textureId=" + textureId +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", timestamp=" + timestamp +
                '}';
    }

}
