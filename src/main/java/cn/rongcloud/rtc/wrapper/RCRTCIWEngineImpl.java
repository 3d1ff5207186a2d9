/*
 * Adapts the wrapper API onto the RTC SDK's RCRTCEngine. The constructor inits the SDK engine from
 * the setup and sets its media server URL. It then builds the room, mixer and effect wrappers,
 * passing them this object so they can reach the engine and the listener, and registers the SDK
 * event listener last. The volatile engine field is the shared state: each local call reads it
 * once, checks it and works on that copy, and destroy nulls it after releasing everything. File
 * custom streams live in a map keyed by tag, so a tag must be created before it can be shown,
 * muted or published.
 */
package cn.rongcloud.rtc.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.audioroute.RCAudioRouteManager;
import cn.rongcloud.rtc.audioroute.RCAudioRouteType;
import cn.rongcloud.rtc.base.RCRTCAudioFrame;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWAudioConfig;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWVideoConfig;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCameraCaptureOrientation;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWErrorCode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.core.listenerimp.IRCRTCProbeTestListenerImpl;
import cn.rongcloud.rtc.wrapper.core.listenerimp.IRCRTCStatusReportListenerImpl;
import cn.rongcloud.rtc.wrapper.core.listenerimp.RTCEngineEventListenerImp;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCAudioEffectWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCAudioMixerWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWAudioRouteingListener;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWLocalDeviceErrorListener;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWNetworkProbeListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWStatusListener;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomStream;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine behind RCRTCIWEngine.create. Room, live-mix, sub-room and remote-stream calls go to
 * RTCRoomWrapper, mixing to RTCAudioMixerWrapper and effects to RTCAudioEffectWrapper; devices,
 * local configuration, custom streams from files, routing, probe, echo test and statistics go to
 * the SDK engine from here. Every int method returns an RCRTCIWErrorCode code, or an SDK code
 * where the SDK answers at once; after destroy the SDK engine is gone and calls return
 * ENGINE_DESTROYED.
 */
public class RCRTCIWEngineImpl extends RCRTCIWEngine implements IRTCEngineForInternal {

    /**
     * Tag for the FinLog debug lines. Errors instead go through RCWrapperLog, tagged with the
     * method name.
     */
    private static final String TAG = "RCRTCIWEngineImpl";

    /** Stands in for a listener not set, so the wrappers can call getListener() unguarded. */
    private static final IRCRTCIWListener EMPTY_LISTENER = new RCRTCIWListener() {
    };

    /**
     * Stands in for a device error listener that is not set, ignoring both kinds of error. Because
     * setLocalDeviceErrorListener swaps null for it, getLocalDeviceErrorListener never returns
     * null.
     */
    private static final IRCRTCIWLocalDeviceErrorListener EMPTY_DEVICE_ERROR_LISTENER =
            new IRCRTCIWLocalDeviceErrorListener() {
                @Override
                public void onAudioDeviceError(RCRTCIWAudioDeviceErrorType type) {
                }

                @Override
                public void onVideoDeviceError(RCRTCIWVideoDeviceErrorType type) {
                }
            };

    /** Null once destroyed. */
    private volatile RCRTCEngine engine;
    /**
     * The three wrappers are built once in the constructor and kept after destroy, which only
     * releases them. Calls forwarded to them after destroy reach the released wrapper, whose
     * answer decides the code.
     */
    private final RTCRoomWrapper roomWrapper;
    private final RTCAudioMixerWrapper mixerWrapper;
    private final RTCAudioEffectWrapper effectWrapper;
    /** Custom streams made from files, by tag; publishing hands them to the room wrapper. */
    private final Map<String, RCRTCIWCustomStream> customStreams = new ConcurrentHashMap<>();
    /**
     * Never null, because setListener swaps a null argument for EMPTY_LISTENER. volatile, so a new
     * listener is seen by other threads at once.
     */
    private volatile IRCRTCIWListener listener = EMPTY_LISTENER;
    private volatile IRCRTCIWLocalDeviceErrorListener localDeviceErrorListener = EMPTY_DEVICE_ERROR_LISTENER;

    /**
     * Private: instances come only from newInstance. The SDK engine is fetched with getInstance
     * and initialised here rather than constructed.
     */
    private RCRTCIWEngineImpl(Context context, RCRTCIWEngineSetup setup) {
        RCRTCEngine rtcEngine = RCRTCEngine.getInstance();
        // toConfig accepts a null setup and uses the builder defaults for it.
        rtcEngine.init(context, RCRTCIWrapper.toConfig(setup));
        String mediaUrl = setup == null ? null : setup.getMediaUrl();
        // TextUtils.isEmpty is true both for null and for a zero-length string, so both reach the
        // SDK as null; only a non-empty URL is passed through.
        rtcEngine.setMediaServerUrl(TextUtils.isEmpty(mediaUrl) ? null : mediaUrl);
        // Stored before the wrappers are built, so getEngine already returns the SDK engine if
        // their constructors ask for it.
        engine = rtcEngine;
        // The null checks let a null setup reach the room wrapper as null audio and video setups
        // instead of throwing.
        roomWrapper = new RTCRoomWrapper(this, setup == null ? null : setup.getAudioSetup(),
                setup == null ? null : setup.getVideoSetup());
        mixerWrapper = new RTCAudioMixerWrapper(this);
        effectWrapper = new RTCAudioEffectWrapper(this);
        // Registered last, because the event listener is given roomWrapper, which must exist
        // first.
        rtcEngine.registerEventListener(new RTCEngineEventListenerImp(this, roomWrapper));
    }

    /**
     * Logs the setup, then builds a new instance. Each call inits the SDK engine again and
     * registers another event listener with it.
     */
    static RCRTCIWEngine newInstance(Context context, RCRTCIWEngineSetup setup) {
        FinLog.d(TAG, "[newInstance] --> setup=" + setup);
        return new RCRTCIWEngineImpl(context, setup);
    }

    /**
     * Null after destroy, so a caller must read it once and check it, as the methods here do.
     */
    @Override
    public RCRTCEngine getEngine() {
        return engine;
    }

    @Override
    public IRCRTCIWListener getListener() {
        return listener;
    }

    public IRCRTCIWLocalDeviceErrorListener getLocalDeviceErrorListener() {
        return localDeviceErrorListener;
    }

    // ---------------- lifecycle and listeners

    @Override
    public String getSessionId() {
        // Read once into a local, so a destroy on another thread between the check and the use
        // cannot null it mid-call. Most methods below follow the same pattern.
        RCRTCEngine engine = this.engine;
        // No room joined also gives null, which is logged as an error just as a destroyed engine
        // is.
        RCRTCRoom room = engine == null ? null : engine.getRoom();
        if (room == null) {
            RCWrapperLog.logE("getSessionId", "[getSessionId] --> RCRTCEngine or RCRTCRoom is Null");
            return null;
        }
        return room.getSessionId();
    }

    @Override
    public int preconnectToMediaServer() {
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("preconnectToMediaServer");
        }
        // The SDK's result is returned as its own code value, not mapped to RCRTCIWErrorCode.
        return engine.preconnectToMediaServer().getValue();
    }

    /**
     * Releases the wrappers, stops routing and uninitialises the SDK engine, which leaves every
     * room. A second call does nothing.
     */
    @Override
    public void destroy() {
        FinLog.d(TAG, "[destroy]");
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return;
        }
        // The wrappers are released before the SDK engine is uninitialised and before the field is
        // nulled, so getEngine still returns the engine while they release.
        roomWrapper.release();
        mixerWrapper.release();
        effectWrapper.release();
        // Forgets the file streams. Later custom stream calls with a non-empty tag then return
        // ENGINE_DESTROYED, not STREAM_NOT_FIND, because the engine is null by then.
        customStreams.clear();
        // Routing started with startAudioRouteing is stopped here too, so it does not outlive the
        // engine.
        RCAudioRouteManager.getInstance().unInit();
        engine.stopEchoTest();
        // The echo test is stopped just before this unInit.
        engine.unInit();
        // Cleared last. From here on every method that checks engine returns ENGINE_DESTROYED,
        // while calls forwarded to the wrappers go on reaching them.
        this.engine = null;
    }

    @Override
    public void setListener(RCRTCIWListener listener) {
        // Works after destroy too, since it does not check engine.
        this.listener = listener != null ? listener : EMPTY_LISTENER;
    }

    @Override
    public int setLocalDeviceErrorListener(IRCRTCIWLocalDeviceErrorListener listener) {
        // Unlike setListener, this is refused after destroy; the field is read directly, not
        // through a local.
        if (engine == null) {
            return engineDestroyed("setLocalDeviceErrorListener");
        }
        localDeviceErrorListener = listener != null ? listener : EMPTY_DEVICE_ERROR_LISTENER;
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setStatsListener(RCRTCIWStatusListener listener) {
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("setStatsListener");
        }
        // A null listener is passed on as null. A non-null one is wrapped, on each call, in a new
        // adapter that also holds roomWrapper.
        engine.registerStatusReportListener(
                listener == null ? null : new IRCRTCStatusReportListenerImpl(roomWrapper, listener));
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    // ---------------- probe and echo test

    @Override
    public int startNetworkProbe(IRCRTCIWNetworkProbeListener listener) {
        // Checked before the engine, so a null listener gives PARAM_ERROR even after destroy.
        if (listener == null) {
            RCWrapperLog.logE("startNetworkProbe", "[startNetworkProbe] --> listener is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("startNetworkProbe");
        }
        // The adapter is given the SDK engine as well as the app's listener.
        engine.startNetworkProbe(new IRCRTCProbeTestListenerImpl(engine, listener));
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int stopNetworkProbe() {
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("stopNetworkProbe");
        }
        engine.stopNetworkProbe();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /** The SDK answers at once, so its code is returned as it is. */
    @Override
    public int startEchoTest(int musicDelay) {
        FinLog.d(TAG, "[startEchoTest] --> delay=" + musicDelay);
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("startEchoTest");
        }
        return engine.startEchoTest(musicDelay).getValue();
    }

    @Override
    public int stopEchoTest() {
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("stopEchoTest");
        }
        engine.stopEchoTest();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    // ---------------- room

    @Override
    public int joinRoom(String roomId, RCRTCIWRoomSetup roomSetup) {
        // Room calls go straight to roomWrapper with no engine check here, and its code is
        // returned unchanged, after destroy as well.
        return roomWrapper.joinRoom(roomId, roomSetup);
    }

    @Override
    public int leaveRoom() {
        return roomWrapper.leaveRoom();
    }

    @Override
    public int publish(RCRTCIWMediaType mediaType) {
        return roomWrapper.publish(mediaType);
    }

    @Override
    public int unpublish(RCRTCIWMediaType mediaType) {
        return roomWrapper.unpublish(mediaType);
    }

    // ---------------- local audio and video

    @Override
    public RCRTCIWCamera whichCamera() {
        // camera() is null after destroy, so a destroyed engine reports NONE rather than an error,
        // as does a camera that is off.
        RCRTCCameraOutputStream camera = camera();
        if (camera == null || !camera.isCameraOn()) {
            return RCRTCIWCamera.NONE;
        }
        return camera.isFrontCamera() ? RCRTCIWCamera.FRONT : RCRTCIWCamera.BACK;
    }

    @Override
    public int setVideoConfig(RCRTCIWVideoConfig config) {
        FinLog.d(TAG, "[setVideoConfig] --> config=" + config);
        // Checked before the camera, so a null config gives PARAM_ERROR even after destroy.
        if (config == null) {
            RCWrapperLog.logE("setVideoConfig", "[setVideoConfig] --> config is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            // noDevice gives ENGINE_DESTROYED after destroy, otherwise RTC_ENGINE_NOT_INIT when
            // the SDK has no default video stream.
            return noDevice("setVideoConfig");
        }
        // Bitrate, fps and resolution travel in the stream config; the mirror is set apart.
        camera.setVideoConfig(RCRTCIWrapper.toVideoStreamConfig(config));
        camera.setPreviewMirror(config.isMirror());
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setVideoConfig(RCRTCIWVideoConfig config, boolean enableTinyStream) {
        // The plain setter runs first, and the tiny stream is switched only when it succeeded. For
        // example, a null config returns PARAM_ERROR and leaves the tiny stream as it was.
        int code = setVideoConfig(config);
        // Fetched again after the setter. If a destroy comes between the two reads, camera() is
        // null and the tiny stream step is skipped while the earlier code is still returned.
        RCRTCCameraOutputStream camera = camera();
        if (code == RCRTCIWErrorCode.SUCCESS.getCode() && camera != null) {
            camera.enableTinyStream(enableTinyStream);
        }
        return code;
    }

    @Override
    public int setAudioConfig(RCRTCIWAudioConfig audioConfig) {
        FinLog.d(TAG, "[setAudioConfig] --> config=" + audioConfig);
        if (audioConfig == null) {
            RCWrapperLog.logE("setAudioConfig", "[setAudioConfig] --> config is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCMicOutputStream microphone = microphone();
        if (microphone == null) {
            return noDevice("setAudioConfig");
        }
        // Quality and scenario are converted separately and set together in one call.
        microphone.setAudioQuality(RCRTCIWrapper.toAudioQuality(audioConfig.getQuality()),
                RCRTCIWrapper.toAudioScenario(audioConfig.getScenario()));
        // The config's recording volume is applied too, through the same call adjustLocalVolume
        // makes, so whichever of the two runs last wins.
        microphone.adjustRecordingVolume(audioConfig.getRecordingVolume());
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setLocalView(RCRTCIWView renderView) {
        if (renderView == null) {
            RCWrapperLog.logE("setLocalView", "[setLocalView] --> view is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("setLocalView");
        }
        camera.setVideoView(renderView);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int removeLocalView() {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("removeLocalView");
        }
        // Passing null detaches the preview from any view.
        camera.setVideoView(null);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int switchCamera() {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("switchCamera");
        }
        // false: the device has no camera facing the other way.
        return camera.switchCamera() ? RCRTCIWErrorCode.SUCCESS.getCode() : RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }

    @Override
    public int switchToCamera(RCRTCIWCamera camera) {
        FinLog.d(TAG, "[switchToCamera] --> camera=" + camera);
        if (camera == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream stream = camera();
        if (stream == null) {
            return noDevice("switchToCamera");
        }
        // toCameraID gives -1 for NONE and for a facing the device lacks, which the SDK refuses.
        return stream.switchToCamera(RCRTCIWrapper.toCameraID(camera))
                ? RCRTCIWErrorCode.SUCCESS.getCode() : RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }

    @Override
    public int enableCamera(boolean enable) {
        FinLog.d(TAG, "[enableCamera] --> enable=" + enable);
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("enableCamera");
        }
        // SUCCESS is returned whether the camera started or stopped, since the outcome of
        // startCamera is not checked here.
        if (enable) {
            camera.startCamera(null);
        } else {
            camera.stopCamera();
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int enableCamera(boolean enable, RCRTCIWCamera facing) {
        FinLog.d(TAG, "[enableCamera] --> enable=" + enable + " , facing=" + facing);
        // Checked before the camera, so a null facing gives PARAM_ERROR even after destroy.
        if (facing == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("enableCamera");
        }
        // Turning the camera off ignores the facing.
        if (!enable) {
            camera.stopCamera();
            return RCRTCIWErrorCode.SUCCESS.getCode();
        }
        // Unlike enableCamera(boolean), the SDK's boolean answer decides the code here. As in
        // switchToCamera, NONE maps to -1, which is refused.
        return camera.startCamera(RCRTCIWrapper.toCameraID(facing), null)
                ? RCRTCIWErrorCode.SUCCESS.getCode() : RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }

    @Override
    public int enableMicrophone(boolean enable) {
        FinLog.d(TAG, "[enableMicrophone] --> enable=" + enable);
        RCRTCMicOutputStream microphone = microphone();
        if (microphone == null) {
            return noDevice("enableMicrophone");
        }
        microphone.enableMicrophone(enable);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int muteLocalStream(RCRTCIWMediaType mediaType, boolean mute) {
        FinLog.d(TAG, "[muteLocalStream] --> type=" + mediaType + " , mute=" + mute);
        if (mediaType == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream camera = camera();
        RCRTCMicOutputStream microphone = microphone();
        // Both streams are required even when only one kind is muted, so a missing camera also
        // fails an audio-only mute.
        if (camera == null || microphone == null) {
            return noDevice("muteLocalStream");
        }
        // The negated tests choose the streams: AUDIO mutes only the microphone, VIDEO only the
        // camera, and any other type both.
        if (mediaType != RCRTCIWMediaType.VIDEO) {
            microphone.mute(mute);
        }
        if (mediaType != RCRTCIWMediaType.AUDIO) {
            camera.mute(mute);
        }
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int enableSpeaker(boolean enable) {
        FinLog.d(TAG, "[enableSpeaker] --> enable=" + enable);
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("enableSpeaker");
        }
        engine.enableSpeaker(enable);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int adjustLocalVolume(int volume) {
        FinLog.d(TAG, "[adjustLocalVolume] --> volume=" + volume);
        RCRTCMicOutputStream microphone = microphone();
        if (microphone == null) {
            return noDevice("adjustLocalVolume");
        }
        // The same call setAudioConfig makes with the config's recording volume.
        microphone.adjustRecordingVolume(volume);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setCameraFocusPositionInPreview(float xRatio, float yRatio) {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("setCameraFocusPositionInPreview");
        }
        // The camera refuses a point outside [0,1] and any point while it is not capturing.
        return camera.setFocusPosition(xRatio, yRatio)
                ? RCRTCIWErrorCode.SUCCESS.getCode() : RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }

    @Override
    public int setCameraExposurePositionInPreview(float xRatio, float yRatio) {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("setCameraExposurePositionInPreview");
        }
        return camera.setExposurePosition(xRatio, yRatio)
                ? RCRTCIWErrorCode.SUCCESS.getCode() : RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }

    @Override
    public boolean isCameraFocusSupported() {
        RCRTCCameraOutputStream camera = camera();
        // Gives false after destroy or when there is no camera, rather than an error code.
        return camera != null && camera.isFocusSupported();
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        RCRTCCameraOutputStream camera = camera();
        return camera != null && camera.isExposurePositionSupported();
    }

    @Override
    public int setWatermark(Bitmap watermark, PointF position, float scale) {
        // Both are checked before the camera; scale itself is not checked here.
        if (watermark == null || position == null) {
            RCWrapperLog.logE("setWatermark", "[setWatermark] --> watermark or position is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("setWatermark");
        }
        return camera.setWatermark(watermark, position, scale)
                ? RCRTCIWErrorCode.SUCCESS.getCode() : RCRTCIWErrorCode.PARAM_ERROR.getCode();
    }

    @Override
    public int removeWatermark() {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("removeWatermark");
        }
        // A null bitmap and a null point with scale 0 clear the watermark. The boolean answer is
        // ignored, so removal always reports SUCCESS once the camera exists.
        camera.setWatermark(null, null, 0);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    /** The frames captured are turned clockwise by the angle the constant names. */
    @Override
    public int setCameraCaptureOrientation(RCRTCIWCameraCaptureOrientation rotation) {
        FinLog.d(TAG, "[setCameraCaptureOrientation] --> rotation=" + rotation);
        if (rotation == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("setCameraCaptureOrientation");
        }
        // The enum gives the angle value the SDK takes.
        camera.setCaptureOrientation(rotation.getOrientation());
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    // ---------------- local frame listeners

    @Override
    public int setLocalAudioCapturedListener(final RCRTCIWOnWritableAudioFrameListener listener) {
        RCRTCMicOutputStream microphone = microphone();
        if (microphone == null) {
            return noDevice("setLocalAudioCapturedListener");
        }
        // A null listener is passed on as null. A non-null one is wrapped anew on each call and
        // converts every frame before handing it over.
        microphone.setAudioDataListener(listener == null ? null : new IRCRTCAudioDataListener() {
            @Override
            public byte[] onAudioFrame(RCRTCAudioFrame frame) {
                // The bytes the listener returns are captured in place of the frame.
                return listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(frame));
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setLocalAudioMixedListener(final RCRTCIWOnReadableAudioFrameListener listener) {
        RCRTCEngine engine = this.engine;
        if (engine == null) {
            return engineDestroyed("setLocalAudioMixedListener");
        }
        // Unlike the captured listener, this one is set on the SDK engine and not on the
        // microphone, so it needs only a live engine.
        engine.setAudioPlayoutListener(listener == null ? null : new IRCRTCAudioDataListener() {
            @Override
            public byte[] onAudioFrame(RCRTCAudioFrame frame) {
                listener.onAudioFrame(RCRTCIWrapper.toAudioFrame(frame));
                // Read only: the frame is played as it is.
                return null;
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setLocalVideoProcessedListener(RCRTCIWOnWritableVideoFrameListener listener) {
        RCRTCCameraOutputStream camera = camera();
        if (camera == null) {
            return noDevice("setLocalVideoProcessedListener");
        }
        // toFrameListener turns a null listener into null.
        camera.setVideoFrameListener(toFrameListener(listener));
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setLocalCustomVideoProcessedListener(String streamTag,
            RCRTCIWOnWritableVideoFrameListener listener) {
        // localCustomStream logs the failure, and localCustomStreamError picks the code:
        // PARAM_ERROR for an empty tag, ENGINE_DESTROYED after destroy, STREAM_NOT_FIND for an
        // unknown tag.
        RCRTCVideoOutputStream stream = localCustomStream("setLocalCustomVideoProcessedListener", streamTag);
        if (stream == null) {
            return localCustomStreamError(streamTag);
        }
        stream.setVideoFrameListener(toFrameListener(listener));
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setRemoteAudioMixedListener(RCRTCIWOnWritableAudioFrameListener listener) {
        // Remote frame listeners are set by the room wrapper, since it holds the remote streams.
        return roomWrapper.setRemoteAudioMixedListener(listener);
    }

    @Override
    public int setRemoteAudioReceivedListener(String userId, RCRTCIWOnWritableAudioFrameListener listener) {
        return roomWrapper.setRemoteAudioReceivedListener(userId, listener);
    }

    @Override
    public int setRemoteCustomAudioReceivedListener(String userId, String streamTag,
            RCRTCIWOnReadableAudioFrameListener listener) {
        return roomWrapper.setRemoteCustomAudioReceivedListener(userId, streamTag, listener);
    }

    @Override
    public int setRemoteVideoProcessedListener(String userId, RCRTCIWOnReadableVideoFrameListener listener) {
        return roomWrapper.setRemoteVideoProcessedListener(userId, listener);
    }

    @Override
    public int setRemoteCustomVideoProcessedListener(String userId, String streamTag,
            RCRTCIWOnReadableVideoFrameListener listener) {
        return roomWrapper.setRemoteCustomVideoProcessedListener(userId, streamTag, listener);
    }

    // ---------------- local custom streams

    /** A stream made earlier under the same tag is replaced. */
    @Override
    public int createCustomStreamFromFile(URI uri, String streamTag, boolean replace, boolean playback) {
        FinLog.d(TAG, "[createCustomStreamFromFile] --> uri=" + uri + " , tag=" + streamTag
                + " , replace=" + replace + " , playback=" + playback);
        // Both are checked before the engine. An empty tag must be refused here, because
        // localCustomStream would never find it later.
        if (uri == null || TextUtils.isEmpty(streamTag)) {
            RCWrapperLog.logE("createCustomStreamFromFile", "[createCustomStreamFromFile] --> uri or tag is Empty");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCEngine engine = this.engine;
        // A destroyed engine and an SDK that returns no stream both end in noDevice, which tells
        // the two apart by the engine field.
        RCRTCFileVideoOutputStream stream = engine == null ? null
                : engine.createFileVideoOutputStream(uri.toString(), streamTag, replace, playback);
        if (stream == null) {
            return noDevice("createCustomStreamFromFile");
        }
        // The replace flag goes only to the SDK. The map entry under this tag is overwritten
        // either way, so an earlier wrapper under the tag can no longer be reached from here.
        customStreams.put(streamTag, new RCRTCIWCustomStream(stream));
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setCustomStreamVideoConfig(String streamTag, RCRTCIWVideoConfig config) {
        // Checked before the stream lookup, so a null config gives PARAM_ERROR whatever the tag.
        if (config == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCVideoOutputStream stream = localCustomStream("setCustomStreamVideoConfig", streamTag);
        if (stream == null) {
            return localCustomStreamError(streamTag);
        }
        // Uses the same converter as the camera's setVideoConfig, but no mirror is set for a file
        // stream.
        stream.setVideoConfig(RCRTCIWrapper.toVideoStreamConfig(config));
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int setLocalCustomStreamView(String streamTag, RCRTCIWView view) {
        if (view == null) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        RCRTCVideoOutputStream stream = localCustomStream("setLocalCustomStreamView", streamTag);
        if (stream == null) {
            return localCustomStreamError(streamTag);
        }
        stream.setVideoView(view);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int removeLocalCustomStreamView(String streamTag) {
        RCRTCVideoOutputStream stream = localCustomStream("removeLocalCustomStreamView", streamTag);
        if (stream == null) {
            return localCustomStreamError(streamTag);
        }
        stream.setVideoView(null);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int muteLocalCustomStream(String streamTag, boolean muteSubscribedAV) {
        RCRTCVideoOutputStream stream = localCustomStream("muteLocalCustomStream", streamTag);
        if (stream == null) {
            return localCustomStreamError(streamTag);
        }
        stream.mute(muteSubscribedAV);
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int publishCustomStream(String streamTag) {
        // The lookup checks the tag and the engine. What the room wrapper publishes is the
        // RCRTCIWCustomStream wrapper, not its video stream.
        if (localCustomStream("publishCustomStream", streamTag) == null) {
            return localCustomStreamError(streamTag);
        }
        return roomWrapper.publishCustomStream(customStreams.get(streamTag));
    }

    @Override
    public int unpublishCustomStream(String streamTag) {
        if (localCustomStream("unpublishCustomStream", streamTag) == null) {
            return localCustomStreamError(streamTag);
        }
        return roomWrapper.unpublishCustomStream(customStreams.get(streamTag));
    }

    // ---------------- remote streams

    @Override
    public int subscribe(String userId, RCRTCIWMediaType mediaType) {
        // A single user id goes to the wrapper as a one-element list, and a null id as a null
        // list.
        return roomWrapper.subscribeByUids(toList(userId), mediaType, false);
    }

    /**
     * shouldMute is no tiny flag: the normal stream is subscribed, then muted (or unmuted) through
     * the wrapper's own mute call, so it is subscribed without being played.
     */
    @Override
    public int subscribe(String userId, RCRTCIWMediaType mediaType, boolean shouldMute) {
        // Goes through the list overload so the mute step is shared.
        return subscribe(toList(userId), mediaType, shouldMute);
    }

    @Override
    public int subscribe(List<String> remoteUsers, RCRTCIWMediaType mediaType) {
        return roomWrapper.subscribeByUids(remoteUsers, mediaType, false);
    }

    @Override
    public int subscribe(List<String> remoteUsers, RCRTCIWMediaType mediaType, boolean shouldMute) {
        // The mute runs per user only when the subscribe succeeded. Each mute's own code is
        // dropped, and the subscribe code is returned.
        int code = roomWrapper.subscribeByUids(remoteUsers, mediaType, false);
        if (code == RCRTCIWErrorCode.SUCCESS.getCode()) {
            for (String userId : remoteUsers) {
                roomWrapper.muteIStreamByUid(shouldMute, userId, mediaType);
            }
        }
        return code;
    }

    @Override
    public int unsubscribe(String userId, RCRTCIWMediaType mediaType) {
        return roomWrapper.unsubscribeByUids(toList(userId), mediaType);
    }

    @Override
    public int unsubscribe(List<String> remoteUsers, RCRTCIWMediaType mediaType) {
        return roomWrapper.unsubscribeByUids(remoteUsers, mediaType);
    }

    @Override
    public int setRemoteView(String userId, RCRTCIWView view) {
        return roomWrapper.setRemoteView(userId, view);
    }

    @Override
    public int removeRemoteView(String userId) {
        return roomWrapper.removeRemoteView(userId);
    }

    @Override
    public int muteRemoteStream(String userId, RCRTCIWMediaType mediaType, boolean muteSubscribedAV) {
        return roomWrapper.muteIStreamByUid(muteSubscribedAV, userId, mediaType);
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muteSubscribedAV) {
        return roomWrapper.muteAllRemoteAudioStreams(muteSubscribedAV);
    }

    /** enable chooses between subscribing and unsubscribing; the normal stream is subscribed. */
    @Override
    public int subscribeCustomStream(String userId, String streamTag, RCRTCIWMediaType mediaType, boolean enable) {
        // enable false makes the same call as unsubscribeCustomStream.
        if (!enable) {
            return roomWrapper.unsubscribeCustomStream(userId, streamTag, mediaType);
        }
        return roomWrapper.subscribeCustomStream(userId, streamTag, mediaType, false);
    }

    @Override
    public int unsubscribeCustomStream(String userId, String streamTag, RCRTCIWMediaType mediaType) {
        return roomWrapper.unsubscribeCustomStream(userId, streamTag, mediaType);
    }

    @Override
    public int setRemoteCustomStreamView(String userId, String streamTag, RCRTCIWView renderView) {
        return roomWrapper.setRemoteCustomStreamView(userId, streamTag, renderView);
    }

    @Override
    public int removeRemoteCustomStreamView(String userId, String streamTag) {
        return roomWrapper.removeRemoteCustomStreamView(userId, streamTag);
    }

    @Override
    public int muteRemoteCustomStream(String userId, String streamTag, RCRTCIWMediaType mediaType,
            boolean muteSubscribedAV) {
        return roomWrapper.muteRemoteCustomStream(userId, streamTag, mediaType, muteSubscribedAV);
    }

    @Override
    public int sendSei(String data) {
        return roomWrapper.sendSei(data);
    }

    @Override
    public int enableSei(boolean enable) {
        return roomWrapper.enableSei(enable);
    }

    // ---------------- live mix, CDN and roles

    @Override
    public int subscribeLiveMix(RCRTCIWMediaType mediaType) {
        return roomWrapper.subscribeLiveMix(mediaType, false);
    }

    /** Like subscribe with shouldMute: the mix is subscribed, then muted through its mute call. */
    @Override
    public int subscribeLiveMix(RCRTCIWMediaType mediaType, boolean muteSubscribedAV) {
        // The mute's own code is dropped; only the subscribe code is returned.
        int code = roomWrapper.subscribeLiveMix(mediaType, false);
        if (code == RCRTCIWErrorCode.SUCCESS.getCode()) {
            roomWrapper.muteLiveMixStream(mediaType, muteSubscribedAV);
        }
        return code;
    }

    @Override
    public int unsubscribeLiveMix(RCRTCIWMediaType mediaType) {
        return roomWrapper.unsubscribeLiveMix(mediaType);
    }

    @Override
    public int muteLiveMixStream(RCRTCIWMediaType mediaType, boolean mute) {
        return roomWrapper.muteLiveMixStream(mediaType, mute);
    }

    @Override
    public int setLiveMixView(RCRTCIWView view) {
        return roomWrapper.setLiveMixView(view);
    }

    @Override
    public int removeLiveMixView() {
        return roomWrapper.removeLiveMixView();
    }

    @Override
    public int setLiveMixCustomLayouts(List<RCRTCIWCustomLayout> streams) {
        return roomWrapper.setMixedCustomLayouts(streams);
    }

    @Override
    public int setLiveMixCustomAudios(List<String> streams) {
        return roomWrapper.setMixedCustomAudios(streams);
    }

    @Override
    public int setLiveMixLayoutMode(RCRTCIWLiveMixLayoutMode layoutMode) {
        return roomWrapper.setMixLayoutMode(layoutMode);
    }

    @Override
    public int setLiveMixRenderMode(RCRTCIWLiveMixRenderMode renderMode) {
        return roomWrapper.setMixRenderMode(renderMode);
    }

    @Override
    public int setLiveMixAudioBitrate(int bitrate) {
        return roomWrapper.setMixedAudioBitrate(bitrate);
    }

    @Override
    public int setLiveMixBackgroundColor(int red, int green, int blue) {
        return roomWrapper.setLiveMixBackgroundColor(red, green, blue);
    }

    @Override
    public int setLiveMixBackgroundColor(int backgroundColor) {
        // The packed-int form, beside the separate red, green and blue form; both reach the
        // wrapper unchanged.
        return roomWrapper.setLiveMixBackgroundColor(backgroundColor);
    }

    /**
     * The mix video setters set the normal layout of the mix. liveStreaming says which push the
     * setting is for, which the mix config has no slot for; it is no tiny flag.
     */
    @Override
    public int setLiveMixVideoResolution(int width, int height) {
        // All six mix video setters pass false whatever the overload, so each overload that takes
        // liveStreaming acts the same as the one without it.
        return roomWrapper.setMixedVideoResolution(width, height, false);
    }

    @Override
    public int setLiveMixVideoResolution(int width, int height, boolean liveStreaming) {
        return roomWrapper.setMixedVideoResolution(width, height, false);
    }

    @Override
    public int setLiveMixVideoFps(RCRTCIWVideoFps fps) {
        return roomWrapper.setMixedVideoFps(fps, false);
    }

    @Override
    public int setLiveMixVideoFps(RCRTCIWVideoFps fps, boolean liveStreaming) {
        return roomWrapper.setMixedVideoFps(fps, false);
    }

    @Override
    public int setLiveMixVideoBitrate(int bitrate) {
        return roomWrapper.setMixedVideoBitrate(bitrate, false);
    }

    @Override
    public int setLiveMixVideoBitrate(int bitrate, boolean liveStreaming) {
        return roomWrapper.setMixedVideoBitrate(bitrate, false);
    }

    @Override
    public int addLiveCdn(String url) {
        return roomWrapper.addLiveCdn(url);
    }

    @Override
    public int removeLiveCdn(String url) {
        return roomWrapper.removeLiveCdn(url);
    }

    @Override
    public int switchLiveRole(RCRTCIWRole role) {
        return roomWrapper.switchLiveRole(role);
    }

    @Override
    public int subscribeLiveMixInnerCdnStream() {
        return roomWrapper.subscribeLiveMixInnerCdnStream();
    }

    @Override
    public int setLiveMixInnerCdnStreamView(RCRTCIWView liveRenderView) {
        return roomWrapper.setLiveMixInnerCdnStreamView(liveRenderView);
    }

    @Override
    public int unsubscribeLiveMixInnerCdnStream() {
        return roomWrapper.unsubscribeLiveMixInnerCdnStream();
    }

    @Override
    public int removeLiveMixInnerCdnStreamView() {
        return roomWrapper.removeLiveMixInnerCdnStreamView();
    }

    @Override
    public int muteLiveMixInnerCdnStream(boolean muteSubscribedAV) {
        return roomWrapper.muteLiveMixInnerCdnStream(muteSubscribedAV);
    }

    @Override
    public int enableLiveMixInnerCdnStream(boolean publishLiveMixInnerCdnCustomStream) {
        // The flag goes to enableLiveInnerCdn as it is.
        return roomWrapper.enableLiveInnerCdn(publishLiveMixInnerCdnCustomStream);
    }

    @Override
    public int setLocalLiveMixInnerCdnVideoResolution(int width, int height) {
        return roomWrapper.setLocalLiveMixInnerCdnVideoResolution(width, height);
    }

    @Override
    public int setLocalLiveMixInnerCdnVideoFps(RCRTCIWVideoFps frameRate) {
        return roomWrapper.setLocalLiveMixInnerCdnVideoFps(frameRate);
    }

    // ---------------- sub rooms

    @Override
    public int joinSubRoom(String subRoomId) {
        return roomWrapper.joinSubRoom(subRoomId);
    }

    /** Leaving keeps the sub room: isKeepStream is no disband flag, and the wrapper's is false. */
    @Override
    public int leaveSubRoom(String subRoomId, boolean isKeepStream) {
        return roomWrapper.leaveSubRoom(subRoomId, false);
    }

    /**
     * The second argument names the user asked, in the other room named first. isAutoToSubRoom
     * has no slot: the wrapper always asks for the automatic mix.
     */
    @Override
    public int requestJoinSubRoom(String mainRoomId, String subRoomId, boolean isAutoToSubRoom, String extra) {
        return roomWrapper.requestJoinSubRoom(mainRoomId, subRoomId, extra);
    }

    @Override
    public int cancelJoinSubRoomRequest(String roomId, String subRoomId, String reason) {
        return roomWrapper.cancelJoinSubRoomRequest(roomId, subRoomId, reason);
    }

    /** The first two arguments name the inviter's room and the inviter, as the request gave them. */
    @Override
    public int responseJoinSubRoomRequest(String mainRoomId, String subRoomId, boolean agreeRequest,
            boolean isAutoToSubRoom, String extra) {
        // isAutoToSubRoom has no slot here either; only the agreement and extra go with the two
        // names.
        return roomWrapper.responseJoinSubRoomRequest(mainRoomId, subRoomId, agreeRequest, extra);
    }

    // ---------------- audio mixing

    /**
     * publishToRemote is no playback flag: the music is always played here, and it is mixed into
     * what is sent only when published, in the mode given.
     */
    @Override
    public int startAudioMixing(URI uri, RCRTCIWAudioMixingMode mixingMode, boolean publishToRemote,
            int playbackCycles) {
        // The mode is chosen here. publishToRemote false with a non-null mode gives NONE, so
        // nothing is sent. A null mode stays null and is passed on, and publishToRemote true
        // passes the mode as given.
        RCRTCIWAudioMixingMode mode = publishToRemote || mixingMode == null ? mixingMode : RCRTCIWAudioMixingMode.NONE;
        return mixerWrapper.startAudioMixing(uri, mode, true, playbackCycles);
    }

    /** The start is a position as getAudioMixingPosition reports it. */
    @Override
    public int startAudioMixing(URI uri, RCRTCIWAudioMixingMode mixingMode, boolean publishToRemote,
            int playbackCycles, double startTimestamp) {
        int code = startAudioMixing(uri, mixingMode, publishToRemote, playbackCycles);
        if (code == RCRTCIWErrorCode.SUCCESS.getCode()) {
            // The seek runs only after a successful start, and its own code is dropped.
            mixerWrapper.setAudioMixingPosition(startTimestamp);
        }
        return code;
    }

    @Override
    public int pauseAudioMixing() {
        return mixerWrapper.pauseAudioMixing();
    }

    @Override
    public int resumeAudioMixing() {
        return mixerWrapper.resumeAudioMixing();
    }

    @Override
    public int stopAudioMixing() {
        return mixerWrapper.stopAudioMixing();
    }

    @Override
    public int adjustAudioMixingPlaybackVolume(int volume) {
        return mixerWrapper.adjustAudioMixingPlaybackVolume(volume);
    }

    @Override
    public int getAudioMixingPlaybackVolume() {
        return mixerWrapper.getAudioMixingPlaybackVolume();
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        return mixerWrapper.adjustAudioMixingPublishVolume(volume);
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return mixerWrapper.getAudioMixingPublishVolume();
    }

    @Override
    public int adjustAudioMixingVolume(int volume) {
        return mixerWrapper.adjustAudioMixingVolume(volume);
    }

    @Override
    public int getAudioMixingDuration() {
        return mixerWrapper.getAudioMixingDuration();
    }

    @Override
    public double getAudioMixingPosition() {
        return mixerWrapper.getAudioMixingPosition();
    }

    @Override
    public int setAudioMixingPosition(double timestamp) {
        // The same call startAudioMixing makes after a successful start with a start position.
        return mixerWrapper.setAudioMixingPosition(timestamp);
    }

    // ---------------- audio effects

    @Override
    public int createAudioEffect(URI uri, int soundId) {
        // soundId is the caller's own number for the effect; every later effect call names the
        // effect by it.
        return effectWrapper.createAudioEffect(uri, soundId);
    }

    @Override
    public int releaseAudioEffect(int soundId) {
        return effectWrapper.releaseAudioEffect(soundId);
    }

    /**
     * Plays at the effect's own volume, the one adjustAudioEffectVolume sets. publishToRemote has
     * no slot in the effect manager.
     */
    @Override
    public int playAudioEffect(int soundId, int loopCount, int publishToRemote) {
        return effectWrapper.playAudioEffect(soundId, effectWrapper.getAudioEffectVolume(soundId), loopCount);
    }

    @Override
    public int pauseAudioEffect(int soundId) {
        return effectWrapper.pauseAudioEffect(soundId);
    }

    @Override
    public int resumeAudioEffect(int soundId) {
        return effectWrapper.resumeAudioEffect(soundId);
    }

    @Override
    public int stopAudioEffect(int soundId) {
        return effectWrapper.stopAudioEffect(soundId);
    }

    @Override
    public int adjustAudioEffectVolume(int soundId, int volume) {
        return effectWrapper.adjustAudioEffectVolume(soundId, volume);
    }

    @Override
    public int getAudioEffectVolume(int soundId) {
        return effectWrapper.getAudioEffectVolume(soundId);
    }

    @Override
    public int getAudioEffectsVolume() {
        return effectWrapper.getAudioEffectsVolume();
    }

    @Override
    public int adjustAllAudioEffectsVolume(int volume) {
        return effectWrapper.adjustAudioEffectsVolume(volume);
    }

    @Override
    public int pauseAllAudioEffects() {
        return effectWrapper.pauseAllAudioEffects();
    }

    @Override
    public int resumeAllAudioEffects() {
        return effectWrapper.resumeAllAudioEffects();
    }

    @Override
    public int stopAllAudioEffects() {
        return effectWrapper.stopAllAudioEffects();
    }

    // ---------------- audio routing

    @Override
    public int startAudioRouteing(Context context, final IRCRTCIWAudioRouteingListener listener) {
        // Checked before the engine, so a null context gives PARAM_ERROR even after destroy.
        if (context == null) {
            RCWrapperLog.logE("startAudioRouteing", "[startAudioRouteing] --> context is Null");
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        if (engine == null) {
            return engineDestroyed("startAudioRouteing");
        }
        // The route listener logs each change and forwards it only when the app passed a listener,
        // so routing can run with a null listener.
        RCAudioRouteManager.getInstance().init(context, new RCAudioRouteManager.Listener() {
            @Override
            public void onRouteChanged(RCAudioRouteType type) {
                RCWrapperLog.logL("onAudioDeviceChanged", "type", type);
                if (listener != null) {
                    listener.onAudioDeviceChanged(RCRTCIWrapper.toAudioDeviceType(type));
                }
            }
        });
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int stopAudioRouteing() {
        // Refused after destroy, which has already made the same unInit call.
        if (engine == null) {
            return engineDestroyed("stopAudioRouteing");
        }
        RCAudioRouteManager.getInstance().unInit();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    @Override
    public int resetAudioRouteingState() {
        if (engine == null) {
            return engineDestroyed("resetAudioRouteingState");
        }
        RCAudioRouteManager.getInstance().resetAudioRouteState();
        return RCRTCIWErrorCode.SUCCESS.getCode();
    }

    // ---------------- helpers

    private RCRTCCameraOutputStream camera() {
        RCRTCEngine engine = this.engine;
        // Null after destroy, or when the SDK has no default video stream; noDevice tells the two
        // apart.
        return engine == null ? null : engine.getDefaultVideoStream();
    }

    private RCRTCMicOutputStream microphone() {
        RCRTCEngine engine = this.engine;
        // Null in the same two cases as camera(), for the default audio stream.
        return engine == null ? null : engine.getDefaultAudioStream();
    }

    private int engineDestroyed(String method) {
        RCWrapperLog.logE(method, "[" + method + "] --> RCRTCEngine is Null");
        return RCRTCIWErrorCode.ENGINE_DESTROYED.getCode();
    }

    /** The code for a device the SDK engine does not have: none at all once destroyed. */
    private int noDevice(String method) {
        // Reads the field, not a local, so a destroy that came after the caller's read of the
        // stream still gives ENGINE_DESTROYED.
        if (engine == null) {
            return engineDestroyed(method);
        }
        RCWrapperLog.logE(method, "[" + method + "] --> RCRTCEngine is not initialised");
        return RCRTCIWErrorCode.RTC_ENGINE_NOT_INIT.getCode();
    }

    /** The video stream of the custom stream with this tag, or null; localCustomStreamError tells why. */
    private RCRTCVideoOutputStream localCustomStream(String method, String streamTag) {
        // ConcurrentHashMap.get throws on a null key, so the isEmpty check must come before the
        // lookup; an empty tag is treated as not found.
        RCRTCIWCustomStream stream = TextUtils.isEmpty(streamTag) ? null : customStreams.get(streamTag);
        // A missing stream and a destroyed engine both give null here, with the same log;
        // localCustomStreamError later separates them.
        if (stream == null || engine == null) {
            RCWrapperLog.logE(method, "[" + method + "] --> no custom stream, tag=" + streamTag);
            return null;
        }
        // The only entries are the file video streams that createCustomStreamFromFile stores,
        // which is what the cast expects.
        return (RCRTCVideoOutputStream) stream.getStream();
    }

    private int localCustomStreamError(String streamTag) {
        if (TextUtils.isEmpty(streamTag)) {
            return RCRTCIWErrorCode.PARAM_ERROR.getCode();
        }
        // For a tag that is not empty, a destroyed engine gives ENGINE_DESTROYED; with a live
        // engine and no stream under the tag, the result is STREAM_NOT_FIND.
        return engine == null ? RCRTCIWErrorCode.ENGINE_DESTROYED.getCode() : RCRTCIWErrorCode.STREAM_NOT_FIND.getCode();
    }

    private static List<String> toList(String userId) {
        // singletonList gives a fixed one-element list, which the wrapper cannot add to.
        return userId == null ? null : Collections.singletonList(userId);
    }

    private static IRCRTCVideoOutputFrameListener toFrameListener(final RCRTCIWOnWritableVideoFrameListener listener) {
        // A null listener gives a null SDK listener, so clearing passes null on.
        if (listener == null) {
            return null;
        }
        return new IRCRTCVideoOutputFrameListener() {
            @Override
            public RCRTCVideoFrame processVideoFrame(RCRTCVideoFrame frame) {
                // A frame of a kind the converters do not know comes back as null, and the SDK
                // then sends its own frame.
                return RCRTCIWrapper.toVideoFrame(listener.onVideoFrame(RCRTCIWrapper.toVideoFrame(frame)));
            }
        };
    }
}
