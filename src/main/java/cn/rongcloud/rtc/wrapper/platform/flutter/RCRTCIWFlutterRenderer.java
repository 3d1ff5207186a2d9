package cn.rongcloud.rtc.wrapper.platform.flutter;

import cn.rongcloud.rtc.api.stream.view.RCRTCRender;

/**
 * The renderer behind RCRTCIWFlutterView: draws each frame onto the SurfaceTexture that Flutter
 * hands to createSurface.
 */
public class RCRTCIWFlutterRenderer extends RCRTCRender {

    public RCRTCIWFlutterRenderer(String name) {
        super(name);
    }
}
