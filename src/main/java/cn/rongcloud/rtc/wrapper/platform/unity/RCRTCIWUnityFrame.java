/*
 * Holds one frame for Unity as three separate Y, U and V byte arrays, together with the size and
 * rotation they came with.
 */
package cn.rongcloud.rtc.wrapper.platform.unity;

/**
 * 适配unity
 */
class RCRTCIWUnityFrame {
    private final int width;
    private final int height;
    private final int rotation;
    private byte[] y;
    private byte[] u;
    private byte[] v;

    public RCRTCIWUnityFrame(int rotation, int width, int height, byte[] y, byte[] u, byte[] v) {
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        this.y = y;
        this.u = u;
        this.v = v;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public byte[] getU() {
        return u;
    }

    /**
     * Reads the array directly, so after release this and the other length getters throw
     * NullPointerException.
     */
    public int getULength() {
        return u.length;
    }

    public byte[] getV() {
        return v;
    }

    public int getVLength() {
        return v.length;
    }

    public int getWidth() {
        return width;
    }

    public byte[] getY() {
        return y;
    }

    public int getYLength() {
        return y.length;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Only drops the array references; width, height and rotation keep their values.
        y = null;
        u = null;
        v = null;
    }

}
