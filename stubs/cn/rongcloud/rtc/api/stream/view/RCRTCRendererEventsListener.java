// Stand-in for the RTC SDK's RCRTCRendererEventsListener: the type of a renderer's event listener;
// renderers that report events take a subtype with the callbacks they call.
package cn.rongcloud.rtc.api.stream.view;

public interface RCRTCRendererEventsListener {
}
