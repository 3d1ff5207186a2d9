// Stand-in for WebRTC's EglBase: only its Context type is passed around; there is no GL here.
package cn.rongcloud.rtc.core;

public interface EglBase {
    interface Context {
    }
}
