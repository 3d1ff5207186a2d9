/*
 * Mutable description of one video frame that can hold its pixels in one of three ways: separate
 * Y, U and V planes with their strides, a GPU texture ID, or one byte array. The type field says
 * which of these is filled, and each constructor fills only its own set, leaving the rest at
 * defaults. The setters change fields one at a time and never adjust type, so keeping type and the
 * filled fields in step is up to the caller.
 */
package cn.rongcloud.rtc.wrapper.module;

/**
 * 视频帧
 */
public class RCRTCIWVideoFrame {
    private int width;
    private int height;
    private int rotation;
    private long timestamp;
    private Type type;
    private byte[] data;
    /**
     * Only set through setTransformMatrix; every constructor leaves it null.
     */
    private float[] transformMatrix;
    /**
     * Defaults to -1, so frames built from planes or a byte array report -1 unless setTextureId is
     * called.
     */
    private int textureId = -1;
    private int yStride;
    private byte[] y = null;
    private int uStride;
    private byte[] u = null;
    private int vStride;
    private byte[] v = null;

    /**
     * Always tags the frame BUFFER_I420, whatever plane arrays are passed; data stays null.
     */
    public RCRTCIWVideoFrame(int width, int height, int rotation, long timestamp, int yStride,
                             byte[] y,
                             int uStride, byte[] u, int vStride, byte[] v) {
        this.type = Type.BUFFER_I420;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.yStride = yStride;
        this.y = y;
        this.uStride = uStride;
        this.u = u;
        this.vStride = vStride;
        this.v = v;
    }

    /**
     * Accepts any Type, including the buffer types, without checking that it names a texture; y,
     * u, v and data stay null.
     */
    public RCRTCIWVideoFrame(Type type, int width, int height, int rotation, long timestamp,
                             int textureId) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.textureId = textureId;
    }

    /**
     * Stores the array as given with a type chosen by the caller, for example BUFFER_NV21; the
     * plane fields stay null and the strides zero.
     */
    public RCRTCIWVideoFrame(Type type, int width, int height, int rotation, long timestamp, byte[] data) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getTextureId() {
        return textureId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public Type getType() {
        return type;
    }

    public byte[] getU() {
        return u;
    }

    public int getUStride() {
        return uStride;
    }

    public byte[] getV() {
        return v;
    }

    public int getVStride() {
        return vStride;
    }

    public int getWidth() {
        return width;
    }

    public byte[] getY() {
        return y;
    }

    public int getYStride() {
        return yStride;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTransformMatrix(float[] transformMatrix) {
        this.transformMatrix = transformMatrix;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setU(byte[] u) {
        this.u = u;
    }

    public void setUStride(int uStride) {
        this.uStride = uStride;
    }

    public void setV(byte[] v) {
        this.v = v;
    }

    public void setVStride(int vStride) {
        this.vStride = vStride;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setY(byte[] y) {
        this.y = y;
    }

    public void setYStride(int yStride) {
        this.yStride = yStride;
    }

    /**
     * Selects which fields carry the pixels: the plane constructor always sets BUFFER_I420, while
     * the texture and byte array constructors take the type from the caller.
     */
    public enum Type {
        /**
         * AVFrame buffer type is texture_OES.
         */
        TEXTURE_OES,
        /**
         * AVFrame buffer type is texture_2D.
         */
        TEXTURE_2D,
        /**
         * AVFrame buffer type is BUFFER_NV21.
         */
        BUFFER_NV21,
        /**
         * AVFrame buffer type is BUFFER_NV12.
         */
        BUFFER_NV12,
        /**
         * AVFrame buffer type is BUFFER_I420.
         */
        BUFFER_I420
    }
}
