// Stand-in for the media the RTC SDK would capture and decode: frames made from a plain pattern, a
// moving luma ramp for video and a tone for audio, 10 ms of 48 kHz mono 16-bit audio per tick.
package cn.rongcloud.rtc.center;

import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.core.JavaI420Buffer;
import java.nio.ByteBuffer;

public final class FrameSource {
    public static final int TICK_MS = 10;
    public static final int SAMPLE_RATE = 48000;
    private static final int SAMPLES = SAMPLE_RATE * TICK_MS / 1000;

    private FrameSource() {
    }

    /** The tick's slice of a sine tone of this frequency, little-endian 16-bit mono. */
    public static byte[] tone(long tick, int hz) {
        byte[] pcm = new byte[SAMPLES * 2];
        for (int i = 0; i < SAMPLES; i++) {
            long n = tick * SAMPLES + i;
            short v = (short) (8000 * Math.sin(2 * Math.PI * hz * n / SAMPLE_RATE));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    /** Sums blocks of 16-bit samples, clipping at the ends of the range; a null block adds nothing. */
    public static byte[] mix(byte[] a, byte[] b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        byte[] out = new byte[Math.min(a.length, b.length)];
        for (int i = 0; i + 1 < out.length; i += 2) {
            int v = (short) (a[i] & 0xFF | a[i + 1] << 8) + (short) (b[i] & 0xFF | b[i + 1] << 8);
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            out[i] = (byte) v;
            out[i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    /** Scales a block of 16-bit samples in place by a gain in percent, clipping at the ends of the range. */
    public static byte[] scale(byte[] pcm, int percent) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int v = (short) (pcm[i] & 0xFF | pcm[i + 1] << 8) * percent / 100;
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            pcm[i] = (byte) v;
            pcm[i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    public static RCRTCAudioFrame audioFrame(byte[] pcm, long tick) {
        RCRTCAudioFrame frame = new RCRTCAudioFrame();
        frame.setBytes(pcm);
        frame.setChannels(1);
        frame.setSampleRate(SAMPLE_RATE);
        frame.setBytesPerSample(2);
        frame.setTimestamp(tick * TICK_MS);
        return frame;
    }

    /** The level of a block, 0 for silence to 9 for full scale. */
    public static int level(byte[] pcm) {
        int peak = 0;
        for (int i = 0; pcm != null && i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) (pcm[i] & 0xFF | pcm[i + 1] << 8)));
        }
        return peak * 9 / Short.MAX_VALUE;
    }

    public static JavaI420Buffer i420(int width, int height, long tick) {
        JavaI420Buffer buffer = JavaI420Buffer.allocate(width, height);
        ByteBuffer y = buffer.getDataY();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y.put((byte) (col + row + tick));
            }
        }
        fill(buffer.getDataU(), (byte) 128);
        fill(buffer.getDataV(), (byte) 128);
        return buffer;
    }

    /** A decoded frame as the remote frame listener gets it: I420 planes written and not flipped. */
    public static RCRTCRemoteVideoFrame remoteI420(int width, int height, long tick) {
        JavaI420Buffer frame = i420(width, height, tick);
        RCRTCRemoteVideoFrame.RTCBufferI420 buffer = new RCRTCRemoteVideoFrame.RTCBufferI420(width, height,
                written(frame.getDataY()), frame.getStrideY(), written(frame.getDataU()), frame.getStrideU(),
                written(frame.getDataV()), frame.getStrideV());
        return new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.I420, buffer, 0,
                tick * TICK_MS * 1_000_000L);
    }

    private static ByteBuffer written(ByteBuffer plane) {
        ByteBuffer copy = ByteBuffer.allocate(plane.remaining());
        copy.put(plane);
        return copy;
    }

    private static void fill(ByteBuffer plane, byte value) {
        while (plane.hasRemaining()) {
            plane.put(value);
        }
    }

    /** The frame of i420 as NV21 bytes: the luma plane, then the chroma pairs interleaved V first. */
    public static byte[] nv21(int width, int height, long tick) {
        byte[] out = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out[row * width + col] = (byte) (col + row + tick);
            }
        }
        java.util.Arrays.fill(out, width * height, out.length, (byte) 128);
        return out;
    }
}
