package cn.rongcloud.rtc.wrapper.core;

import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWListener;

/**
 * What the wrappers and room listeners read from the engine: the SDK engine (null once
 * destroyed) and the listener (never null).
 */
public interface IRTCEngineForInternal {

    RCRTCEngine getEngine();

    IRCRTCIWListener getListener();
}
