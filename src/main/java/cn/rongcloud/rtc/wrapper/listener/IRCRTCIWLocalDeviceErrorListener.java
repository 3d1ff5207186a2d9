/*
 * Callbacks for local device faults, split by device, each passing only the fault kind with no
 * code or message.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioDeviceErrorType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoDeviceErrorType;

/**
 * Faults of the local microphone and camera.
 */
public interface IRCRTCIWLocalDeviceErrorListener {

    void onAudioDeviceError(RCRTCIWAudioDeviceErrorType type);

    void onVideoDeviceError(RCRTCIWVideoDeviceErrorType type);
}
