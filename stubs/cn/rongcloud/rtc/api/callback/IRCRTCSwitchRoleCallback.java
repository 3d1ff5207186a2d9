// Stand-in for the RTC SDK's IRCRTCSwitchRoleCallback: the result of switching to audience.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IRCRTCSwitchRoleCallback {
    void onSuccess();

    void onFailed(RTCErrorCode errorCode);

    /** The user was removed from the room while switching. */
    void onKicked();
}
