// Stand-in for the RTC SDK's player plugin interface IPlayer: the player of a room's CDN live stream.
package cn.rongcloud.rtc.plugin.player;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

public interface IPlayer {
    /** autoStart 1 starts the stream as soon as it is prepared. */
    void prepare(String path, RCRTCBaseView videoView, int fps, int autoStart, IPlayerPrepareListener listener);

    void restore(String path, IPlayerPrepareListener listener);

    void start();

    void pause();

    void quitLooper();

    void release();

    void switchPlaybackAddress(String path, int videoFps, IPlayerPrepareListener listener);
}
