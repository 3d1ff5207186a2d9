/*
 * Roles reported by onLiveRoleSwitched and onRemoteLiveRoleSwitched.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWRole {
    MEETING_MEMBER,
    LIVE_BROADCASTER,
    LIVE_AUDIENCE,
}
