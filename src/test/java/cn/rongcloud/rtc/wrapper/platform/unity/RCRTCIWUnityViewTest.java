/*
 * Checks that RCRTCIWUnityView copies each incoming I420 frame into tight Y, U and V arrays with
 * the stride padding dropped, hands each queued frame out once through getCurrentFrame, and keeps
 * no more than four frames waiting, with release emptying the queue.
 */
package cn.rongcloud.rtc.wrapper.platform.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.rongcloud.rtc.core.JavaI420Buffer;
import cn.rongcloud.rtc.core.VideoFrame;
import java.nio.ByteBuffer;
import org.junit.Test;

public class RCRTCIWUnityViewTest {

    /**
     * Fills a direct buffer with the given bytes, then rewinds it so the frame reads from position
     * 0. rewind is declared to return Buffer, hence the cast.
     */
    private static ByteBuffer plane(int... bytes) {
        ByteBuffer plane = ByteBuffer.allocateDirect(bytes.length);
        for (int b : bytes) {
            plane.put((byte) b);
        }
        return (ByteBuffer) plane.rewind();
    }

    @Test
    public void framesArePackedIntoTightPlanesAndAtMostFourWait() {
        RCRTCIWUnityView view = new RCRTCIWUnityView();
        // 4x2 with a Y stride of 6: the two padding bytes of each row are dropped.
        VideoFrame frame = new VideoFrame(new JavaI420Buffer(4, 2, plane(0, 1, 2, 3, 98, 99, 6, 7, 8, 9, 98, 99), 6,
                plane(20, 21), 2, plane(30, 31), 2), 90, 0);
        view.onFrame(frame);
        RCRTCIWUnityFrame packed = view.getCurrentFrame();
        assertArrayEquals(new byte[] {0, 1, 2, 3, 6, 7, 8, 9}, packed.getY());
        assertArrayEquals(new byte[] {20, 21}, packed.getU());
        assertArrayEquals(new byte[] {30, 31}, packed.getV());
        assertEquals(90, packed.getRotation());
        assertEquals(4, packed.getWidth());
        // A frame is handed out once, so the queue is empty again after the single read.
        assertNull(view.getCurrentFrame());
        // Chroma rows padded too (stride 4): each plane keeps its own packed size.
        view.onFrame(new VideoFrame(new JavaI420Buffer(4, 2, plane(0, 1, 2, 3, 98, 99, 6, 7, 8, 9, 98, 99), 6,
                plane(20, 21, 98, 99), 4, plane(30, 31, 98, 99), 4), 0, 0));
        packed = view.getCurrentFrame();
        assertArrayEquals(new byte[] {0, 1, 2, 3, 6, 7, 8, 9}, packed.getY());
        assertArrayEquals(new byte[] {20, 21}, packed.getU());
        assertArrayEquals(new byte[] {30, 31}, packed.getV());

        for (int i = 0; i < 6; i++) {
            view.onFrame(frame);
        }
        // Six frames pushed with none read leave four queued, so the count is capped rather than
        // growing with each push.
        assertEquals(4, view.getFrameBufferCount());
        view.release();
        assertEquals(0, view.getFrameBufferCount());
    }
}
