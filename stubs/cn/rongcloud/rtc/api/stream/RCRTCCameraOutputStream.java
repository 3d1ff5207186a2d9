// Stand-in for the RTC SDK's RCRTCCameraOutputStream: the camera, which can be started and stopped,
// and the small copy of its video that can be sent beside it; it is one of Android's cameras, which it
// switches between, and its preview can be mirrored and its frames turned.
package cn.rongcloud.rtc.api.stream;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.center.RTCServer;

public class RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    private volatile boolean tinyStream = true;
    private volatile boolean on;

    public RCRTCCameraOutputStream() {
        super(RTCServer.DEFAULT_TAG, RCRTCType.DEFAULT);
    }

    public void enableTinyStream(boolean enable) {
        tinyStream = enable;
    }

    public boolean isTinyStreamEnabled() {
        return tinyStream;
    }

    /** Starts capturing; the callback gets true. */
    public void startCamera(IRCRTCResultDataCallback<Boolean> callback) {
        on = true;
        RTCServer.answer(callback, null, true);
    }

    public void stopCamera() {
        on = false;
    }

    public boolean isCameraOn() {
        return on;
    }

    @Override
    public boolean isProducing() {
        return on && !isMute();
    }

    /** The device's camera in use, by Android's camera index; -1 until one is chosen: the first front one. */
    private volatile int cameraId = -1;
    private volatile boolean mirror;
    private volatile int captureOrientation;

    /** Starts capturing with the camera of this index; false when the device has no such camera. */
    public boolean startCamera(int id, IRCRTCResultDataCallback<Boolean> callback) {
        if (!switchToCamera(id)) {
            return false;
        }
        startCamera(callback);
        return true;
    }

    public boolean switchToCamera(int id) {
        if (id < 0 || id >= Camera.getNumberOfCameras()) {
            return false;
        }
        cameraId = id;
        return true;
    }

    /** Moves to the first camera facing the other way; false when the device has none. */
    public boolean switchCamera() {
        boolean front = isFrontCamera();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            if (facesFront(id) != front) {
                cameraId = id;
                return true;
            }
        }
        return false;
    }

    /** Whether the camera in use faces the user; with no camera known, the default one does. */
    public boolean isFrontCamera() {
        int id = cameraId;
        for (int k = 0; id < 0 && k < Camera.getNumberOfCameras(); k++) {
            id = facesFront(k) ? k : -1;
        }
        return id < 0 || facesFront(id);
    }

    /** The preview is shown mirrored or not, in the view set now and in later ones. */
    public void setPreviewMirror(boolean mirror) {
        this.mirror = mirror;
        RCRTCBaseView v = getVideoView();
        if (v != null) {
            v.setMirror(mirror);
        }
    }

    @Override
    public void setVideoView(RCRTCBaseView view) {
        super.setVideoView(view);
        if (view != null) {
            view.setMirror(mirror);
        }
    }

    /** The clockwise rotation, 0, 90, 180 or 270, that the frames captured carry. */
    public boolean setCaptureOrientation(int degrees) {
        if (degrees % 90 != 0 || degrees < 0 || degrees >= 360) {
            return false;
        }
        captureOrientation = degrees;
        return true;
    }

    @Override
    protected int getFrameRotation() {
        return captureOrientation;
    }

    /** A capturing camera can focus and meter exposure at a point of the preview. */
    public boolean isFocusSupported() {
        return isCameraOn();
    }

    public boolean isExposurePositionSupported() {
        return isCameraOn();
    }

    /** Focuses at a point given as fractions of the preview's width and height. */
    public boolean setFocusPosition(float x, float y) {
        if (!isFocusSupported() || !inPreview(x, y)) {
            return false;
        }
        return true;
    }

    public boolean setExposurePosition(float x, float y) {
        if (!isExposurePositionSupported() || !inPreview(x, y)) {
            return false;
        }
        return true;
    }

    /** Marks the video with the image; null removes the mark. */
    public boolean setWatermark(Bitmap image, PointF position, float scale) {
        if (image != null && (!inPreview(position.x, position.y) || scale <= 0 || scale >= 1)) {
            return false;
        }
        return true;
    }

    private static boolean inPreview(float x, float y) {
        return x >= 0 && x <= 1 && y >= 0 && y <= 1;
    }

    private static boolean facesFront(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
