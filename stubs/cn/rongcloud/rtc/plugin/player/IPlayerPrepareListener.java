// Stand-in for the RTC SDK's player plugin interface IPlayerPrepareListener: the result of preparing a stream.
package cn.rongcloud.rtc.plugin.player;

public interface IPlayerPrepareListener {
    void onCompletion();

    void onError();
}
