package cn.rongcloud.rtc.wrapper.platform.flutter;

import cn.rongcloud.rtc.api.stream.view.RCRTCRendererEventsListener;

/**
 * Told the rotated frame size whenever it changes while a surface is attached.
 */
public interface RCRTCIWFlutterRenderEventsListener extends RCRTCRendererEventsListener {

    void onFrameSizeChanged(int width, int height);
}
