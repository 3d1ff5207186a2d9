// Stand-in for the RTC SDK's IRCRTCSwitchRoleDataCallback: the result of switching to broadcaster.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IRCRTCSwitchRoleDataCallback<T> {
    void onSuccess(T data);

    void onFailed(RTCErrorCode errorCode);

    /** The user was removed from the room while switching. */
    void onKicked();
}
