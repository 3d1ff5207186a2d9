// Stand-in for the RTC SDK's RCRTCCameraOutputStream: the camera, which can be started and stopped,
// and the small copy of its video that can be sent beside it.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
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
}
