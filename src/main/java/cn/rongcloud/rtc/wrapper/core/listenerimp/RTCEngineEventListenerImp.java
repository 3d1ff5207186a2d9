/*
 * Forwards engine-wide events to the wrapper. Errors and kicks go to the engine's main listener,
 * and local audio and video device events go to its device-error listener after being converted to
 * wrapper error types. A kick also resets the room helper, after the listener has been told.
 */
package cn.rongcloud.rtc.wrapper.core.listenerimp;

import cn.rongcloud.rtc.api.callback.IRCRTCEngineEventListener;
import cn.rongcloud.rtc.base.RCRTCAudioEventCode;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoEventCode;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.wrapper.RCRTCIWEngineImpl;
import cn.rongcloud.rtc.wrapper.RCRTCIWrapper;
import cn.rongcloud.rtc.wrapper.core.wrapper.RTCRoomWrapper;
import cn.rongcloud.rtc.wrapper.utils.RCWrapperLog;

public class RTCEngineEventListenerImp extends IRCRTCEngineEventListener {
    private final RCRTCIWEngineImpl engine;
    /**
     * May be null; the private leave helper checks for this before resetting.
     */
    private final RTCRoomWrapper roomHelper;

    public RTCEngineEventListenerImp(RCRTCIWEngineImpl engine,
                                     RTCRoomWrapper roomHelper) {
        this.engine = engine;
        this.roomHelper = roomHelper;
    }

    /**
     * Clears the room helper's state when the engine reports that this client has left a room,
     * here only on a kick.
     */
    private void onLeaveRoom() {
        if (roomHelper != null) {
            roomHelper.onReset();
        }
    }

    @Override
    public void onError(RTCErrorCode errorCode) {
        RCWrapperLog.logL("onError", "errorCode", errorCode);
        // The base implementation runs first, and then the numeric code and reason text are
        // forwarded separately.
        super.onError(errorCode);
        engine.getListener().onError(errorCode.getValue(), errorCode.getReason());
    }

    @Override
    public void onKicked(String roomId, RCRTCParamsType.RCRTCKickedReason reason) {
        // A null reason is turned into an empty string, so the log and listener always receive a
        // non-null name.
        String reasonName = reason != null ? reason.name() : "";
        RCWrapperLog.logL("onKicked", "roomId|reason", roomId, reasonName);
        engine.getListener().onKicked(roomId, reasonName);
        // The reset happens after the listener has been notified.
        onLeaveRoom();
    }

    @Override
    public void onLocalAudioEventNotify(RCRTCAudioEventCode event) {
        RCWrapperLog.logL("onLocalAudioEventNotify", "event", event.name());
        // The SDK event code is converted to the wrapper's device-error type before it is
        // dispatched.
        engine.getLocalDeviceErrorListener().onAudioDeviceError(RCRTCIWrapper.toAudioDeviceErrorType(event));
    }

    @Override
    public void onLocalVideoEventNotify(RCRTCVideoEventCode event) {
        RCWrapperLog.logL("onLocalVideoEventNotify", "event", event.name());
        engine.getLocalDeviceErrorListener().onVideoDeviceError(RCRTCIWrapper.toVideoDeviceErrorType(event));
    }
}
