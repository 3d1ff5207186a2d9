// Stand-in for the RTC SDK's RCRTCUser: a user in a room.
package cn.rongcloud.rtc.api;

public abstract class RCRTCUser {

    public abstract String getUserId();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getUserId() + "}";
    }
}
