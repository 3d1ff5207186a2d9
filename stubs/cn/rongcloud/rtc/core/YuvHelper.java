// Stand-in for WebRTC's YuvHelper: plane copies in Java instead of native code.
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;

public class YuvHelper {
    /** Copies width bytes of each of height rows; the buffers' positions are left as they are. */
    public static void copyPlane(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
        byte[] row = new byte[width];
        for (int y = 0; y < height; y++) {
            ByteBuffer from = src.duplicate();
            from.position(src.position() + y * srcStride);
            from.get(row);
            ByteBuffer to = dst.duplicate();
            to.position(dst.position() + y * dstStride);
            to.put(row);
        }
    }
}
