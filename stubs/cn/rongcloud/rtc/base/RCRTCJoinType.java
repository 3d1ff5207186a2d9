// Stand-in for the RTC SDK's RCRTCJoinType: what a join does when the same user is already in the room.
package cn.rongcloud.rtc.base;

public enum RCRTCJoinType {
    KICK,
    REFUSE,
}
