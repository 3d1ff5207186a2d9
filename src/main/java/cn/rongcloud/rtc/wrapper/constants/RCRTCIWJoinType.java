/*
 * Two join policies, KICK and REFUSE, holding no data of their own.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWJoinType {
    KICK,
    REFUSE,
}
