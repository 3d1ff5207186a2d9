/*
 * Translates between the wrapper-facing setup, constant and frame types and the RTC SDK's own
 * configuration, enum and frame types, in both directions, through stateless static methods. Video
 * frames are rebuilt field by field, and remote buffer frames have their pixel bytes copied into
 * new arrays. Enum conversions are switch tables, and most of them fall back to a default for
 * unmatched values. Composite builders call the smaller converters: toConfig uses
 * toAudioCodecType, toRoomConfig uses toLiveRole, toRoomType and toJoinType, and
 * toVideoStreamConfig uses toVideoFps and toVideoResolution. toCameraID probes the Android camera
 * list through getCameraInfo. The only shared state is the log tag.
 */
package cn.rongcloud.rtc.wrapper;

import android.hardware.Camera;

import cn.rongcloud.rtc.api.RCRTCAudioMixer;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCMixConfig;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCJoinType;
import cn.rongcloud.rtc.base.RCRTCLiveRole;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWVideoConfig;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioCodecType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioQuality;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioScenario;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWJoinType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoResolution;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWAudioFrame;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWVideoFrame;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWAudioSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWVideoSetup;

/**
 * Static utility holder; every method is static and keeps no per-call state, so it can be called
 * from any thread without setup.
 */
public final class RCRTCIWrapper {
  /**
   * Log tag used by both Logging and FinLog calls, so messages from camera probing and layout
   * conversion share one prefix.
   */
  private static final String TAG = "RCRTCIWrapper";

  /**
   * Builds an SDK capture frame from a wrapper frame. NV21 buffers go through the byte-array
   * constructor. Both texture kinds go through the texture constructor and carry their transform
   * matrix across. Any other wrapper type, such as BUFFER_NV12, matches no case and returns null,
   * as does a null frame.
   */
  public static RCRTCVideoFrame toVideoFrame(RCRTCIWVideoFrame frame) {
    if (frame != null) {
      switch (frame.getType()) {
        case BUFFER_NV21:
          return new RCRTCVideoFrame(frame.getWidth(), frame.getHeight(),
                  frame.getRotation(), frame.getTimestamp(),
                  frame.getData());
        case TEXTURE_2D:
        case TEXTURE_OES:
          // Texture frames need the texture id, the texture kind and the matrix; without
          // setTransformMatrix the consumer would sample with whatever matrix the SDK frame
          // defaults to.
          RCRTCVideoFrame videoFrame = new RCRTCVideoFrame(frame.getWidth(),
                  frame.getHeight(), frame.getRotation(), frame.getTimestamp(),
                  frame.getTextureId(), toFrameTextureType(frame.getType()));
          videoFrame.setTransformMatrix(frame.getTransformMatrix());
          return videoFrame;
      }
    }
    return null;
  }

  /**
   * Only TEXTURE_OES maps to OES; every other wrapper type, including buffer types, becomes RGB,
   * so callers must only pass texture types.
   */
  private static RCRTCVideoFrame.Type toFrameTextureType(RCRTCIWVideoFrame.Type type) {
    if (type == RCRTCIWVideoFrame.Type.TEXTURE_OES) {
      return RCRTCVideoFrame.Type.OES;
    }
    return RCRTCVideoFrame.Type.RGB;
  }

  /**
   * Converts a remote (received) frame into a wrapper frame by dispatching on its frame type and
   * casting the buffer to the matching subclass. The cast relies on the frame type and the buffer
   * class agreeing. A null frame or an unlisted frame type yields null.
   */
  public static RCRTCIWVideoFrame toVideoFrame(RCRTCRemoteVideoFrame frame) {
    if (frame != null) {
      if (frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.NV12) {
        RCRTCRemoteVideoFrame.RTCBufferNV12 buffer
                = (RCRTCRemoteVideoFrame.RTCBufferNV12) frame.getBuffer();
        // Copies limit() bytes out of the direct buffer into a fresh heap array, so the wrapper
        // frame does not keep the SDK buffer alive. ByteBuffer.get reads from the buffer's current
        // position and advances it.
        int length = buffer.getData().limit();
        byte[] data = new byte[length];
        buffer.getData().get(data, 0, length);
        return new RCRTCIWVideoFrame(RCRTCIWVideoFrame.Type.BUFFER_NV12,
                buffer.getWidth(), buffer.getHeight(),
                frame.getRotation(), frame.getTimestampNs(),
                data);
      } else if (frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.I420) {
        RCRTCRemoteVideoFrame.RTCBufferI420 buffer
                = (RCRTCRemoteVideoFrame.RTCBufferI420) frame.getBuffer();
        // Each of the three planes is copied the same way: size the array from limit(), rewind so
        // the read starts at byte 0, then read. After rewind, position() is 0, so the destination
        // offset passed to get is also 0. For example, a 640x480 Y plane with limit 307200 fills
        // dataY[0..307199].
        int lengthY = buffer.getDataY().limit();
        byte[] dataY = new byte[lengthY];
        buffer.getDataY().rewind();
        buffer.getDataY().get(dataY, buffer.getDataY().position(), lengthY);
        int lengthU = buffer.getDataU().limit();
        byte[] dataU = new byte[lengthU];
        buffer.getDataU().rewind();
        buffer.getDataU().get(dataU, buffer.getDataU().position(), lengthU);
        int lengthV = buffer.getDataV().limit();
        byte[] dataV = new byte[lengthV];
        buffer.getDataV().rewind();
        buffer.getDataV().get(dataV, buffer.getDataV().position(), lengthV);
        // The strides are passed through unchanged because they can exceed the width (row
        // padding); consumers must index rows by stride, not by width.
        return new RCRTCIWVideoFrame(buffer.getWidth(), buffer.getHeight(),
                frame.getRotation(), frame.getTimestampNs(),
                buffer.getStrideY(), dataY,
                buffer.getStrideU(), dataU,
                buffer.getStrideV(), dataV);
      } else if (frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.TEXTURE_OES
              || frame.getFrameType() == RCRTCRemoteVideoFrame.RCRTCVideoFrameType.TEXTURE_2D) {
        // Both the OES and the 2D texture frame types arrive as the same buffer class. The
        // buffer's own type then decides between TEXTURE_OES and TEXTURE_2D through the overload
        // below.
        RCRTCRemoteVideoFrame.RTCOESTextureBuffer buffer
                = (RCRTCRemoteVideoFrame.RTCOESTextureBuffer) frame.getBuffer();
        RCRTCIWVideoFrame videoFrame = new RCRTCIWVideoFrame(toFrameTextureType(buffer.getType()),
                buffer.getWidth(), buffer.getHeight(), frame.getRotation(),
                frame.getTimestampNs(), buffer.getTextureId());
        // Uses the buffer's original matrix rather than a recomputed one, so any rotation or crop
        // the sender applied stays in the matrix.
        videoFrame.setTransformMatrix(buffer.getOriginalMatrix());
        return videoFrame;
      }
    }
    return null;
  }

  /**
   * Maps the core texture enum to the wrapper enum: OES stays OES and anything else is treated as
   * a 2D texture.
   */
  private static RCRTCIWVideoFrame.Type toFrameTextureType(VideoFrame.TextureBuffer.Type type) {
    if (type == VideoFrame.TextureBuffer.Type.OES) {
      return RCRTCIWVideoFrame.Type.TEXTURE_OES;
    }
    return RCRTCIWVideoFrame.Type.TEXTURE_2D;
  }

  /**
   * Converts a local SDK frame back to the wrapper type. Only the NV21 capture type is treated as
   * a byte buffer. Every other capture type is assumed to be a texture, so its texture id, texture
   * kind and transform matrix are copied. A null frame returns null.
   */
  public static RCRTCIWVideoFrame toVideoFrame(RCRTCVideoFrame frame) {
    if (frame != null) {
      if (frame.getCaptureType() == RCRTCVideoFrame.CaptureType.NV21) {
        return new RCRTCIWVideoFrame(RCRTCIWVideoFrame.Type.BUFFER_NV21,
                frame.getWidth(), frame.getHeight(),
                frame.getRotation(), frame.getTimestamp(),
                frame.getData());
      } else {
        RCRTCIWVideoFrame videoFrame = new RCRTCIWVideoFrame(
                toFrameTextureType(frame.getTextureType()),
                frame.getWidth(), frame.getHeight(), frame.getRotation(),
                frame.getTimestamp(), frame.getTextureId());
        videoFrame.setTransformMatrix(frame.getTransformMatrix());
        return videoFrame;
      }
    }
    return null;
  }

  /**
   * Same OES-or-2D rule as the other overloads, applied to the SDK frame's texture enum.
   */
  private static RCRTCIWVideoFrame.Type toFrameTextureType(RCRTCVideoFrame.Type type) {
    if (type == RCRTCVideoFrame.Type.OES) {
      return RCRTCIWVideoFrame.Type.TEXTURE_OES;
    }
    return RCRTCIWVideoFrame.Type.TEXTURE_2D;
  }

  /**
   * Private constructor keeps the class non-instantiable; only the static members are meant to be
   * used.
   */
  private RCRTCIWrapper() {
  }

  /**
   * Wraps Camera.getCameraInfo so that a failure for one index (for example a camera service
   * error) is logged and reported as null instead of propagating. This lets toCameraID skip that
   * index and keep scanning.
   */
  private static Camera.CameraInfo getCameraInfo(int index) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    try {
      Camera.getCameraInfo(index, info);
    } catch (Exception e) {
      Logging.e(TAG, "getCameraInfo failed on index " + index, e);
      return null;
    }
    return info;
  }

  /**
   * Only PCMU is mapped explicitly; OPUS and any other value fall to OPUS. As with every switch
   * here, a null enum argument throws NullPointerException before any case is reached.
   */
  public static RCRTCParamsType.AudioCodecType toAudioCodecType(RCRTCIWAudioCodecType type) {
    switch (type) {
      case PCMU:
        return RCRTCParamsType.AudioCodecType.PCMU;
      case OPUS:
      default:
        return RCRTCParamsType.AudioCodecType.OPUS;
    }
  }

  /**
   * Three interruption and start-failure codes keep their meaning; every other audio event code
   * collapses to UNKNOWN_ERROR.
   */
  public static RCRTCIWAudioDeviceErrorType toAudioDeviceErrorType(RCRTCAudioEventCode code) {
    switch (code) {
      case END_INTERRUPTION:
        return RCRTCIWAudioDeviceErrorType.END_INTERRUPTION;
      case IN_INTERRUPTION:
        return RCRTCIWAudioDeviceErrorType.IN_INTERRUPTION;
      case AUDIO_RECORD_START_FAILED:
        return RCRTCIWAudioDeviceErrorType.AUDIO_RECORD_START_FAILED;
      default:
        return RCRTCIWAudioDeviceErrorType.UNKNOWN_ERROR;
    }
  }

  /**
   * Maps an audio route to a device kind. EARPIECE and any unlisted route both report PHONE.
   */
  public static RCRTCIWAudioDeviceType toAudioDeviceType(RCAudioRouteType type) {
    switch (type) {
      case HEADSET_BLUETOOTH:
        return RCRTCIWAudioDeviceType.BLUETOOTH_HEADSET;
      case EARPIECE:
        return RCRTCIWAudioDeviceType.PHONE;
      case HEADSET:
        return RCRTCIWAudioDeviceType.WIRED_HEADSET;
      case SPEAKER_PHONE:
        return RCRTCIWAudioDeviceType.SPEAKER;
      default:
        return RCRTCIWAudioDeviceType.PHONE;
    }
  }

  /**
   * Copies the metadata of an SDK audio frame into a wrapper frame. The length argument is the
   * byte array's length, not channels times samples times bytes per sample, so the two must
   * already agree. The byte array is passed on as returned by getBytes.
   */
  public static RCRTCIWAudioFrame toAudioFrame(RCRTCAudioFrame frame) {
    if (frame != null) {
      byte[] data = frame.getBytes();
      return new RCRTCIWAudioFrame(data, data.length,
              frame.getChannels(), frame.getSampleRate(),
              frame.getBytesPerSample(), frame.getSamples());
    }
    return null;
  }

  /**
   * REPLACE and NONE are mapped explicitly; MIX and anything unknown mix.
   */
  public static RCRTCAudioMixer.Mode toAudioMixerMode(RCRTCIWAudioMixingMode mode) {
    switch (mode) {
      case REPLACE:
        return RCRTCAudioMixer.Mode.REPLACE;
      case NONE:
        return RCRTCAudioMixer.Mode.NONE;
      case MIX:
      default:
        return RCRTCAudioMixer.Mode.MIX;
    }
  }

  /**
   * Unmatched quality values fall back to SPEECH, the same value SPEECH itself maps to.
   */
  public static RCRTCParamsType.AudioQuality toAudioQuality(RCRTCIWAudioQuality quality) {
    switch (quality) {
      case GAMING:
        return RCRTCParamsType.AudioQuality.GAMING;
      case SPEECH:
        return RCRTCParamsType.AudioQuality.SPEECH;
      case MUSIC:
        return RCRTCParamsType.AudioQuality.MUSIC;
      case MUSIC_HIGH:
        return RCRTCParamsType.AudioQuality.MUSIC_HIGH;
      default:
        return RCRTCParamsType.AudioQuality.SPEECH;
    }
  }

  /**
   * Unmatched scenarios fall back to DEFAULT.
   */
  public static RCRTCParamsType.AudioScenario toAudioScenario(RCRTCIWAudioScenario scenario) {
    switch (scenario) {
      case DEFAULT:
        return RCRTCParamsType.AudioScenario.DEFAULT;
      case MUSIC_CHATROOM:
        return RCRTCParamsType.AudioScenario.MUSIC_CHATROOM;
      case MUSIC_CLASSROOM:
        return RCRTCParamsType.AudioScenario.MUSIC_CLASSROOM;
      case GAMING_CHATROOM:
        return RCRTCParamsType.AudioScenario.GAMING_CHATROOM;
      default:
        return RCRTCParamsType.AudioScenario.DEFAULT;
    }
  }

  /**
   * Returns the index of the first camera whose facing matches the request, or -1 if none does.
   * Any camera that is not back-facing counts as FRONT. For example, with cameras [0: back, 1:
   * front], BACK gives 0 and FRONT gives 1; with only [0: back], FRONT gives -1. Indexes whose
   * info lookup failed are skipped.
   */
  public static int toCameraID(RCRTCIWCamera camera) {
    for (int k = 0; k < Camera.getNumberOfCameras(); ++k) {
      Camera.CameraInfo cameraInfo = getCameraInfo(k);
      if (cameraInfo != null) {
        boolean isBackCam = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        if (isBackCam && camera == RCRTCIWCamera.BACK) {
          return k;
        }
        if (!isBackCam && camera == RCRTCIWCamera.FRONT) {
          return k;
        }
      }
    }
    return -1;
  }

  /**
   * Builds the engine config. A null setup is replaced by a default-built setup, so the result is
   * never built from missing values.
   */
  public static RCRTCConfig toConfig(RCRTCIWEngineSetup setup) {
    if (setup == null) {
      setup = RCRTCIWEngineSetup.Builder.create().build();
    }
    RCRTCConfig.Builder builder = RCRTCConfig.Builder.create();
    builder.enableAutoReconnect(setup.isReconnectable());
    builder.enableSRTP(setup.isEnableSRTP());
    // The wrapper's stats interval feeds the SDK's status-report interval unchanged; the unit is
    // whatever both sides use.
    builder.setStatusReportInterval(setup.getStatsReportInterval());
    RCRTCIWAudioSetup audioSetup = setup.getAudioSetup();
    RCRTCIWVideoSetup videoSetup = setup.getVideoSetup();
    // The flag is inverted: enabling version matching on the wrapper side turns the SDK's
    // version-mismatch option off, and vice versa.
    builder.enableVersionMismatch(!setup.getEnableVersionMatch());
    // The audio and video blocks are optional. When either sub-setup is null, its settings are
    // left at the builder's defaults instead of failing.
    if(audioSetup != null){
      builder.setAudioCodecType(toAudioCodecType(audioSetup.getAudioCodecType()));
      builder.setAudioSource(audioSetup.getAudioSource());
      builder.setAudioSampleRate(audioSetup.getAudioSampleRate());
      builder.enableMicrophone(audioSetup.isEnableMicrophone());
      builder.enableStereo(audioSetup.isEnableStereo());
    }
    if(videoSetup != null){
      builder.enableHardwareDecoder(videoSetup.isEnableHardwareDecoder());
      builder.enableHardwareEncoder(videoSetup.isEnableHardwareEncoder());
      builder.enableHardwareEncoderHighProfile(videoSetup.isEnableHardwareEncoderHighProfile());
      builder.setHardwareEncoderFrameRate(videoSetup.getHardwareEncoderFrameRate());
      builder.enableEncoderTexture(videoSetup.isEnableEncoderTexture());
    }
    return builder.build();
  }

  /**
   * Places a stream in a custom mix layout by copying the position (x, y) and size (width, height)
   * unchanged. Returns null and logs if either argument is null, so callers must filter null
   * entries before adding to a layout list.
   */
  public static RCRTCMixConfig.CustomLayoutList.CustomLayout toCustomLayout(RCRTCIWCustomLayout layout, RCRTCStream stream){
    FinLog.d(TAG,"[toCustomLayout] --> layout="+layout+" , stream="+stream );
    if(layout == null || stream == null){
      FinLog.d(TAG,"[toCustomLayout] --> RCRTCIWCustomLayout or RCRTCStream is Null");
      return null;
    }
    RCRTCMixConfig.CustomLayoutList.CustomLayout customLayout = new RCRTCMixConfig.CustomLayoutList.CustomLayout();
    customLayout.setVideoStream(stream);
    customLayout.setHeight(layout.getHeight());
    customLayout.setWidth(layout.getWidth());
    customLayout.setX(layout.getX());
    customLayout.setY(layout.getY());
    return customLayout;
  }

  /**
   * KICK and any unknown join type both map to KICK; only REFUSE is distinct.
   */
  public static RCRTCJoinType toJoinType(RCRTCIWJoinType type) {
    switch (type) {
      case KICK:
        return RCRTCJoinType.KICK;
      case REFUSE:
        return RCRTCJoinType.REFUSE;
      default:
        return RCRTCJoinType.KICK;
    }
  }

  /**
   * Meeting members join as broadcasters; only LIVE_AUDIENCE becomes AUDIENCE.
   */
  public static RCRTCLiveRole toLiveRole(RCRTCIWRole role) {
    switch (role) {
      case MEETING_MEMBER:
      case LIVE_BROADCASTER:
        return RCRTCLiveRole.BROADCASTER;
      case LIVE_AUDIENCE:
        return RCRTCLiveRole.AUDIENCE;
      default:
        return RCRTCLiveRole.BROADCASTER;
    }
  }

  /**
   * The switch has no default, so media types outside the three listed fall through to the
   * AUDIO_VIDEO return after it.
   */
  public static RCRTCIWMediaType toMediaType(RCRTCMediaType type) {
    switch (type) {
      case AUDIO_VIDEO:
        return RCRTCIWMediaType.AUDIO_VIDEO;
      case AUDIO:
        return RCRTCIWMediaType.AUDIO;
      case VIDEO:
        return RCRTCIWMediaType.VIDEO;
    }
    return RCRTCIWMediaType.AUDIO_VIDEO;
  }

  public static RCRTCMixConfig.MixLayoutMode toMixLayoutMode(RCRTCIWLiveMixLayoutMode mode) {
    switch (mode) {
      case SUSPENSION:
        return RCRTCMixConfig.MixLayoutMode.SUSPENSION;
      case CUSTOM:
        return RCRTCMixConfig.MixLayoutMode.CUSTOM;
      case ADAPTIVE:
        return RCRTCMixConfig.MixLayoutMode.ADAPTIVE;
      default:
        return RCRTCMixConfig.MixLayoutMode.SUSPENSION;
    }
  }

  /**
   * Matches an exact width/height pair against the supported presets; the order matters. For
   * example, (720, 1280) gives RESOLUTION_720_1280, while (1280, 720) or any unlisted size gives
   * RESOLUTION_INVALID.
   */
  public static RCRTCParamsType.RCRTCVideoResolution toRCRTCVideoResolution(
          int width, int height) {
    if (width == 144 && height == 176) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_176;
    }
    if (width == 144 && height == 256) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_256;
    }
    if (width == 180 && height == 180) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_180;
    }
    if (width == 180 && height == 240) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_240;
    }
    if (width == 180 && height == 320) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_320;
    }
    if (width == 240 && height == 240) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_240;
    }
    if (width == 240 && height == 320) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_320;
    }
    if (width == 360 && height == 360) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_360;
    }
    if (width == 360 && height == 480) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_480;
    }
    if (width == 360 && height == 640) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;
    }
    if (width == 480 && height == 480) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_480;
    }
    if (width == 480 && height == 640) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
    }
    if (width == 480 && height == 848) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_848;
    }
    if (width == 480 && height == 720) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_720;
    }
    if (width == 720 && height == 960) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_960;
    }
    if (width == 720 && height == 1280) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280;
    }
    if (width == 1080 && height == 1920) {
      return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_1080_1920;
    }
    return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_INVALID;
  }

  /**
   * This reverse mapping loses information: a broadcaster always comes back as LIVE_BROADCASTER,
   * never as MEETING_MEMBER.
   */
  public static RCRTCIWRole toRole(RCRTCLiveRole role) {
    if (role == RCRTCLiveRole.BROADCASTER) {
      return RCRTCIWRole.LIVE_BROADCASTER;
    }
    return RCRTCIWRole.LIVE_AUDIENCE;
  }

  /**
   * Composes a room config from three converters and returns null for a null setup. The role is
   * read twice because it decides both the live role and, with the media type, the room type.
   */
  public static RCRTCRoomConfig toRoomConfig(RCRTCIWRoomSetup setup) {
    if (setup == null) {
      return null;
    }
    RCRTCRoomConfig.Builder builder = RCRTCRoomConfig.Builder.create();
    builder.setLiveRole(toLiveRole(setup.getRole()));
    builder.setRoomType(toRoomType(setup.getRole(), setup.getMediaType()));
    builder.setJoinType(toJoinType(setup.getJoinType()));
    return builder.build();
  }

  /**
   * The room type depends on both inputs. MEETING_MEMBER gives MEETING whatever the media type. A
   * live role with AUDIO gives LIVE_AUDIO. A live role with VIDEO or AUDIO_VIDEO gives
   * LIVE_AUDIO_VIDEO. An unknown role falls back to MEETING.
   */
  public static RCRTCRoomType toRoomType(RCRTCIWRole role, RCRTCIWMediaType type) {
    switch (role) {
      case MEETING_MEMBER:
        return RCRTCRoomType.MEETING;
      case LIVE_BROADCASTER:
      case LIVE_AUDIENCE:
        if (type == RCRTCIWMediaType.AUDIO) {
          return RCRTCRoomType.LIVE_AUDIO;
        }
        return RCRTCRoomType.LIVE_AUDIO_VIDEO;
      default:
        return RCRTCRoomType.MEETING;
    }
  }

  /**
   * CUSTOMIZED streams are reported as FILE and DEFAULT as NORMAL. Any SDK stream type not listed
   * breaks out of the switch and is reported as NOT_NORMAL.
   */
  public static RCRTCIWStreamType toStreamType(RCRTCStream.RCRTCType type) {
    switch (type) {
      case CDN:
        return RCRTCIWStreamType.CDN;
      case CUSTOMIZED:
        return RCRTCIWStreamType.FILE;
      case SCREEN_SHARE:
        return RCRTCIWStreamType.SCREEN;
      case LIVE:
        return RCRTCIWStreamType.LIVE;
      case DEFAULT:
        return RCRTCIWStreamType.NORMAL;
      default:
        break;
    }
    return RCRTCIWStreamType.NOT_NORMAL;
  }

  /**
   * Only the two interruption codes and the unknown-camera-error end code keep their meaning;
   * anything else becomes UNKNOWN_ERROR.
   */
  public static RCRTCIWVideoDeviceErrorType toVideoDeviceErrorType(RCRTCVideoEventCode code) {
    switch (code) {
      case END_INTERRUPTION:
        return RCRTCIWVideoDeviceErrorType.END_INTERRUPTION;
      case IN_INTERRUPTION:
        return RCRTCIWVideoDeviceErrorType.IN_INTERRUPTION;
      case END_CAMERA_ERROR_UNKNOWN:
        return RCRTCIWVideoDeviceErrorType.END_CAMERA_ERROR_UNKNOWN;
      default:
        return RCRTCIWVideoDeviceErrorType.UNKNOWN_ERROR;
    }
  }

  /**
   * Unmatched frame rates fall back to 15 fps.
   */
  public static RCRTCParamsType.RCRTCVideoFps toVideoFps(RCRTCIWVideoFps fps) {
    switch (fps) {
      case FPS_10:
        return RCRTCParamsType.RCRTCVideoFps.Fps_10;
      case FPS_15:
        return RCRTCParamsType.RCRTCVideoFps.Fps_15;
      case FPS_24:
        return RCRTCParamsType.RCRTCVideoFps.Fps_24;
      case FPS_30:
        return RCRTCParamsType.RCRTCVideoFps.Fps_30;
      default:
        return RCRTCParamsType.RCRTCVideoFps.Fps_15;
    }
  }

  public static RCRTCMixConfig.VideoRenderMode toVideoRenderMode(RCRTCIWLiveMixRenderMode mode) {
    switch (mode) {
      case WHOLE:
        return RCRTCMixConfig.VideoRenderMode.WHOLE;
      case CROP:
        return RCRTCMixConfig.VideoRenderMode.CROP;
      default:
        return RCRTCMixConfig.VideoRenderMode.WHOLE;
    }
  }

  /**
   * One-to-one preset mapping. Unlike toRCRTCVideoResolution, which returns RESOLUTION_INVALID on
   * no match, an unmatched value here falls back to RESOLUTION_480_720.
   */
  public static RCRTCParamsType.RCRTCVideoResolution toVideoResolution(
          RCRTCIWVideoResolution resolution) {
    switch (resolution) {
      case RESOLUTION_144_176:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_176;
      case RESOLUTION_144_256:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_144_256;
      case RESOLUTION_180_180:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_180;
      case RESOLUTION_180_240:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_240;
      case RESOLUTION_180_320:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_180_320;
      case RESOLUTION_240_240:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_240;
      case RESOLUTION_240_320:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_240_320;
      case RESOLUTION_360_360:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_360;
      case RESOLUTION_360_480:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_480;
      case RESOLUTION_360_640:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;
      case RESOLUTION_480_480:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_480;
      case RESOLUTION_480_640:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
      case RESOLUTION_480_848:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_848;
      case RESOLUTION_480_720:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_720;
      case RESOLUTION_720_960:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_960;
      case RESOLUTION_720_1280:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280;
      case RESOLUTION_1080_1920:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_1080_1920;
      default:
        return RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_720;
    }
  }

  /**
   * Builds a stream config from the wrapper config. The config is dereferenced directly, so it
   * must not be null. Its fps and resolution go through toVideoFps and toVideoResolution, so
   * unknown values become 15 fps and 480x720, and the bitrates pass through unchanged.
   */
  public static RCRTCVideoStreamConfig toVideoStreamConfig(RCRTCIWVideoConfig config) {
    return RCRTCVideoStreamConfig.Builder.create()
            .setMinRate(config.getMinBitrate())
            .setMaxRate(config.getMaxBitrate())
            .setVideoFps(toVideoFps(config.getFps()))
            .setVideoResolution(toVideoResolution(config.getResolution()))
            .build();
  }
}
