/*
 * Base for the wrapper classes: keeps the IRTCEngineForInternal given at construction and looks up
 * the engine and listener through it on each call, never caching either.
 */
package cn.rongcloud.rtc.wrapper.core.wrapper;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.wrapper.core.IRTCEngineForInternal;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;

public class RTCBaseWrapper {

    protected final IRTCEngineForInternal rtcWrapper;

    public RTCBaseWrapper(IRTCEngineForInternal rtcWrapper) {
        this.rtcWrapper = rtcWrapper;
    }

    public RCRTCEngine getEngine() {
        return rtcWrapper.getEngine();
    }

    public IRCRTCIWListener getListener() {
        return rtcWrapper.getListener();
    }

    public void release() {

    }
}
