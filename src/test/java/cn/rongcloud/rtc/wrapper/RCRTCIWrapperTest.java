/*
 * Tests RCRTCIWrapper's conversions between wrapper-layer types and RongCloud RTC SDK types: local
 * video frames in both directions, remote decoded frames, audio frames, room and engine setups,
 * resolutions, stream types, roles and camera ids. Robolectric runs the class so that
 * android.hardware.Camera and ShadowCamera work without a device. Each test builds its own inputs
 * inline, and the only state they share is the MATRIX constant. Identity checks with assertSame
 * show where a value is passed through by reference, and array comparisons show where bytes are
 * copied.
 */
package cn.rongcloud.rtc.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.hardware.Camera;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioCodecType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWJoinType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWAudioFrame;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWAudioSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class RCRTCIWrapperTest {
    /**
     * Shared transform matrix that is only ever compared with assertSame, so each check proves the
     * same array instance reaches the output rather than an equal copy.
     */
    private static final float[] MATRIX = {1, 0, 0, 1};

    @Test
    public void localFramesConvertBothWays() {
        byte[] nv21 = {1, 2, 3};
        // Width, height, rotation and timestamp are joined into one string so that a single
        // assertion covers all four, and any mismatch shows every field at once.
        RCRTCVideoFrame out = RCRTCIWrapper.toVideoFrame(new RCRTCIWVideoFrame(RCRTCIWVideoFrame.Type.BUFFER_NV21, 4, 2, 90, 7, nv21));
        assertEquals(RCRTCVideoFrame.CaptureType.NV21, out.getCaptureType());
        assertSame(nv21, out.getData());
        assertEquals("4 2 90 7", out.getWidth() + " " + out.getHeight() + " " + out.getRotation() + " " + out.getTimestamp());
        RCRTCIWVideoFrame oes = new RCRTCIWVideoFrame(RCRTCIWVideoFrame.Type.TEXTURE_OES, 4, 2, 0, 7, 11);
        oes.setTransformMatrix(MATRIX);
        out = RCRTCIWrapper.toVideoFrame(oes);
        assertEquals(RCRTCVideoFrame.Type.OES, out.getTextureType());
        assertEquals(11, out.getTextureId());
        assertSame(MATRIX, out.getTransformMatrix());
        // A local frame built from three separate planes (Y, U, V with their strides) has no SDK
        // counterpart, so the conversion returns null.
        assertNull(RCRTCIWrapper.toVideoFrame(new RCRTCIWVideoFrame(4, 2, 0, 7, 4, nv21, 2, nv21, 2, nv21)));

        // Reverse direction: an SDK byte-array frame becomes a BUFFER_NV21 wrapper frame that
        // holds the same array.
        RCRTCIWVideoFrame back = RCRTCIWrapper.toVideoFrame(new RCRTCVideoFrame(4, 2, 90, 7, nv21));
        assertEquals(RCRTCIWVideoFrame.Type.BUFFER_NV21, back.getType());
        assertSame(nv21, back.getData());
        // An SDK RGB texture frame maps to the wrapper's TEXTURE_2D type, keeping its texture id
        // and matrix.
        RCRTCVideoFrame rgb = new RCRTCVideoFrame(4, 2, 0, 7, 12, RCRTCVideoFrame.Type.RGB);
        rgb.setTransformMatrix(MATRIX);
        back = RCRTCIWrapper.toVideoFrame(rgb);
        assertEquals(RCRTCIWVideoFrame.Type.TEXTURE_2D, back.getType());
        assertEquals(12, back.getTextureId());
        assertSame(MATRIX, back.getTransformMatrix());
    }

    /**
     * Leaves the buffer's position at its end, so no bytes remain; for example, written(1, 2, 3,
     * 4) has position 4 and remaining 0. The I420 test relies on this to show that planes are read
     * from index zero and not only from the current position.
     */
    private static ByteBuffer written(int... bytes) {
        ByteBuffer plane = ByteBuffer.allocate(bytes.length);
        for (int b : bytes) {
            plane.put((byte) b);
        }
        return plane;
    }

    @Test
    public void remoteFramesCopyTheirBuffers() {
        RCRTCRemoteVideoFrame.RTCBufferI420 i420 = new RCRTCRemoteVideoFrame.RTCBufferI420(2, 2,
                written(1, 2, 3, 4), 2, written(5), 1, written(6), 1);
        RCRTCIWVideoFrame f = RCRTCIWrapper.toVideoFrame(
                new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.I420, i420, 270, 5));
        assertEquals(RCRTCIWVideoFrame.Type.BUFFER_I420, f.getType());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, f.getY());
        assertArrayEquals(new byte[] {5}, f.getU());
        assertArrayEquals(new byte[] {6}, f.getV());
        // The Y stride of 2 and the V stride of 1 come straight from the RTCBufferI420 arguments;
        // the rotation of 270 and timestamp of 5 come from the frame.
        assertEquals("2 1 270 5", f.getYStride() + " " + f.getVStride() + " " + f.getRotation() + " " + f.getTimestamp());
        // Planes left at position zero are read whole too.
        f = RCRTCIWrapper.toVideoFrame(new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.I420,
                new RCRTCRemoteVideoFrame.RTCBufferI420(2, 2, ByteBuffer.wrap(new byte[] {1, 2, 3, 4}), 2,
                        ByteBuffer.wrap(new byte[] {5}), 1, ByteBuffer.wrap(new byte[] {6}), 1), 0, 5));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, f.getY());
        assertArrayEquals(new byte[] {6}, f.getV());

        byte[] nv12 = {9, 8, 7, 6, 5, 4};
        f = RCRTCIWrapper.toVideoFrame(new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.NV12,
                new RCRTCRemoteVideoFrame.RTCBufferNV12(ByteBuffer.wrap(nv12), 2, 2), 0, 5));
        assertEquals(RCRTCIWVideoFrame.Type.BUFFER_NV12, f.getType());
        nv12[0] = 0; // the decoder reuses its buffer for the next frame
        // The output still holds 9 after the source array was changed, which proves the NV12 bytes
        // were copied during conversion and not shared.
        assertArrayEquals(new byte[] {9, 8, 7, 6, 5, 4}, f.getData());
        // A direct buffer has no accessible backing array; flip sets its position to 0 and its
        // limit to 6. The bytes come from nv12 after its first byte was set to 0, so the expected
        // data is {0, 8, 7, 6, 5, 4}.
        f = RCRTCIWrapper.toVideoFrame(new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.NV12,
                new RCRTCRemoteVideoFrame.RTCBufferNV12(ByteBuffer.allocateDirect(6).put(nv12).flip(), 2, 2), 0, 5));
        assertArrayEquals(nv12, f.getData());

        // The frame is tagged TEXTURE_OES, but the texture buffer's own type is RGB, and the
        // result is TEXTURE_2D, so the buffer's type decides the output.
        f = RCRTCIWrapper.toVideoFrame(new RCRTCRemoteVideoFrame(RCRTCRemoteVideoFrame.RCRTCVideoFrameType.TEXTURE_OES,
                new RCRTCRemoteVideoFrame.RTCOESTextureBuffer(VideoFrame.TextureBuffer.Type.RGB, 2, 2, 3, MATRIX), 0, 5));
        assertEquals(RCRTCIWVideoFrame.Type.TEXTURE_2D, f.getType());
        assertSame(MATRIX, f.getTransformMatrix());
        // The cast selects the remote-frame overload; a null input gives null.
        assertNull(RCRTCIWrapper.toVideoFrame((RCRTCRemoteVideoFrame) null));
    }

    @Test
    public void audioFramesAndSetupsMapToTheSdk() {
        RCRTCAudioFrame audio = new RCRTCAudioFrame();
        audio.setBytes(new byte[8]);
        audio.setChannels(2);
        audio.setSampleRate(48000);
        audio.setBytesPerSample(2);
        // Sample count follows from the other fields: 8 bytes / (2 channels × 2 bytes per sample)
        // = 2.
        RCRTCIWAudioFrame iw = RCRTCIWrapper.toAudioFrame(audio);
        assertEquals("8 2 48000 2 2", iw.getLength() + " " + iw.getChannels() + " " + iw.getSampleRate() + " "
                + iw.getBytesPerSample() + " " + iw.getSamples());

        assertNull(RCRTCIWrapper.toRoomConfig(null));
        // An audience role with audio media yields room type LIVE_AUDIO, live role AUDIENCE and
        // join type REFUSE.
        RCRTCRoomConfig room = RCRTCIWrapper.toRoomConfig(RCRTCIWRoomSetup.Builder.create()
                .withRole(RCRTCIWRole.LIVE_AUDIENCE).withMediaType(RCRTCIWMediaType.AUDIO).withJoinType(RCRTCIWJoinType.REFUSE).build());
        assertEquals("LIVE_AUDIO AUDIENCE REFUSE", room.getRoomType() + " " + room.getLiveRole() + " " + room.getJoinType());
        // When only the media type is set, the builder defaults produce MEETING, BROADCASTER and
        // KICK, even though the media type is audio.
        room = RCRTCIWrapper.toRoomConfig(RCRTCIWRoomSetup.Builder.create().withMediaType(RCRTCIWMediaType.AUDIO).build());
        assertEquals(RCRTCRoomType.MEETING, room.getRoomType());
        assertEquals(RCRTCLiveRole.BROADCASTER, room.getLiveRole());
        assertEquals(RCRTCJoinType.KICK, room.getJoinType());

        // A null engine setup still yields a config, and its status report interval matches the
        // default builder's stats interval.
        assertEquals(RCRTCIWEngineSetup.Builder.create().build().getStatsReportInterval(),
                RCRTCIWrapper.toConfig(null).getStatusReportInterval());
        RCRTCConfig config = RCRTCIWrapper.toConfig(RCRTCIWEngineSetup.Builder.create().withAudioSetup(
                RCRTCIWAudioSetup.Builder.create().withAudioCodecType(RCRTCIWAudioCodecType.PCMU).withAudioSampleRate(8000)
                        .withEnableMicrophone(false).build()).build());
        assertEquals(RCRTCParamsType.AudioCodecType.PCMU, config.getAudioCodecType());
        assertEquals(8000, config.getAudioSampleRate());
        assertFalse(config.isMicrophoneEnabled());

        // Resolution lookup depends on order: 720×1280 matches, while the swapped 1280×720 gives
        // RESOLUTION_INVALID.
        assertEquals(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280, RCRTCIWrapper.toRCRTCVideoResolution(720, 1280));
        assertEquals(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_INVALID, RCRTCIWrapper.toRCRTCVideoResolution(1280, 720));
        assertEquals(RCRTCIWStreamType.FILE, RCRTCIWrapper.toStreamType(RCRTCStream.RCRTCType.CUSTOMIZED));
        // A null role maps to LIVE_AUDIENCE rather than null.
        assertEquals(RCRTCIWRole.LIVE_AUDIENCE, RCRTCIWrapper.toRole(null));
    }

    @Test
    public void camerasAreFoundByFacing() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The front camera is registered at index 0 and the back camera at index 1, the reverse of
        // Android's facing constants (BACK = 0, FRONT = 1). This makes the test prove that
        // toCameraID returns the device index, not the facing value.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        assertEquals(1, RCRTCIWrapper.toCameraID(RCRTCIWCamera.BACK));
        assertEquals(0, RCRTCIWrapper.toCameraID(RCRTCIWCamera.FRONT));
        // NONE matches no facing and yields -1.
        assertEquals(-1, RCRTCIWrapper.toCameraID(RCRTCIWCamera.NONE));
    }
}
